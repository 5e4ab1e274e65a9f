/*
 * Holds the app's fixed religion catalog and a list of quoted scripture passages, both kept in
 * read-only lists. Each Faith is keyed by a lowercase string id. Each Passage names its religion
 * by that same id as its first argument, so findReligion can turn a passage's id back into its
 * Faith. Descriptions, follower texts and mapping texts are Android string resources, resolved
 * wherever they are shown. Names, quotes and citations are plain literals.
 */
package app.catalog

import com.zalmebex.app.R

/**
 * As a Kotlin object, both lists are built once, on first access, and shared by every caller.
 */
object Religions {
    /**
     * Twelve entries with distinct ids, in the order callers receive them. Each Faith takes an id,
     * a display name, two string resource ids, a Long literal with 0xFF in its top byte, two Int
     * lists and a FaithFacts. Either Int list may be empty: christianity has an empty second list
     * and sikhism an empty first one. In FaithFacts the Int may be negative or null, and the
     * Double range is null for taoism, confucianism and shinto, so readers must handle both nulls.
     * Every entry follows the same resource naming: *_desc, religion_*_followers and three
     * mapping_* strings.
     */
    val religions = listOf(
        Faith(
            "islam",
            "Islam",
            R.string.islam_desc,
            R.string.religion_islam_followers,
            0xFF5FB3A1,
            listOf(2800, 3434, 7440, 16955, 19786, 58426),
            listOf(67388, 24314, 61526),
            FaithFacts(
                CharmSymbol.CRESCENT_STAR,
                610,
                1900.0..2000.0,
                R.string.mapping_islam_symbol,
                R.string.mapping_islam_translations,
                R.string.mapping_islam_founded
            )
        ),
        Faith(
            "christianity",
            "Christianity",
            R.string.christianity_desc,
            R.string.religion_christianity_followers,
            0xFF8FA8D8,
            listOf(10, 1581, 5881, 1653, 3296, 67320),
            listOf(),
            FaithFacts(
                CharmSymbol.CROSS,
                30,
                2300.0..2400.0,
                R.string.mapping_christianity_symbol,
                R.string.mapping_christianity_translations,
                R.string.mapping_christianity_founded
            )
        ),
        Faith(
            "judaism",
            "Judaism",
            R.string.judaism_desc,
            R.string.religion_judaism_followers,
            0xFF9DB6E8,
            listOf(8001, 8002, 8003, 8004, 8005, 8246, 8547, 14368, 57218),
            listOf(32722, 27821),
            FaithFacts(
                CharmSymbol.TABLETS,
                -1200,
                15.0..16.0,
                R.string.mapping_judaism_symbol,
                R.string.mapping_judaism_translations,
                R.string.mapping_judaism_founded
            )
        ),
        Faith(
            "hinduism",
            "Hinduism",
            R.string.hinduism_desc,
            R.string.religion_hinduism_followers,
            0xFFE0A35C,
            listOf(2388, 33186, 3283, 2526, 16295, 7297, 15474, 9000, 20479),
            listOf(),
            FaithFacts(
                CharmSymbol.OM,
                -1500,
                1100.0..1200.0,
                R.string.mapping_hinduism_symbol,
                R.string.mapping_hinduism_translations,
                R.string.mapping_hinduism_founded
            )
        ),
        Faith(
            "buddhism",
            "Buddhism",
            R.string.buddhism_desc,
            R.string.religion_buddhism_followers,
            0xFFE3C26A,
            listOf(2017, 35185, 35895, 51880, 23585, 7015, 8920),
            listOf(),
            FaithFacts(
                CharmSymbol.DHARMA_WHEEL,
                -500,
                320.0..500.0,
                R.string.mapping_buddhism_symbol,
                R.string.mapping_buddhism_translations,
                R.string.mapping_buddhism_founded
            )
        ),
        Faith(
            "taoism",
            "Taoism",
            R.string.taoism_desc,
            R.string.religion_taoism_followers,
            0xFF7FC4B8,
            listOf(216, 7337, 24039, 49965, 7341, 59709),
            listOf(),
            FaithFacts(
                CharmSymbol.YIN_YANG,
                -400,
                null,
                R.string.mapping_taoism_symbol,
                R.string.mapping_taoism_translations,
                R.string.mapping_taoism_founded
            )
        ),
        Faith(
            "confucianism",
            "Confucianism",
            R.string.confucianism_desc,
            R.string.religion_confucianism_followers,
            0xFFC9A27A,
            listOf(3330, 4094, 24055, 23839, 24178, 25501, 9394, 7376, 44958),
            listOf(),
            FaithFacts(
                CharmSymbol.RU,
                -500,
                null,
                R.string.mapping_confucianism_symbol,
                R.string.mapping_confucianism_translations,
                R.string.mapping_confucianism_founded
            )
        ),
        Faith(
            "sikhism",
            "Sikhism",
            R.string.sikhism_desc,
            R.string.religion_sikhism_followers,
            0xFFE8B04F,
            listOf(),
            listOf(53510),
            FaithFacts(
                CharmSymbol.IK_ONKAR,
                1499,
                25.0..30.0,
                R.string.mapping_sikhism_symbol,
                R.string.mapping_sikhism_translations,
                R.string.mapping_sikhism_founded
            )
        ),
        Faith(
            "zoroastrianism",
            "Zoroastrianism",
            R.string.zoroastrianism_desc,
            R.string.religion_zoroastrianism_followers,
            0xFFE07C5C,
            listOf(12894),
            listOf(29109, 14674),
            FaithFacts(
                CharmSymbol.FIRE,
                -1000,
                0.1..0.2,
                R.string.mapping_zoroastrianism_symbol,
                R.string.mapping_zoroastrianism_translations,
                R.string.mapping_zoroastrianism_founded
            )
        ),
        Faith(
            "bahai",
            "Bahá'í Faith",
            R.string.bahai_desc,
            R.string.religion_bahai_followers,
            0xFFB7A6E0,
            listOf(19312, 18828),
            listOf(),
            FaithFacts(
                CharmSymbol.NINE_STAR,
                1863,
                5.0..8.0,
                R.string.mapping_bahai_symbol,
                R.string.mapping_bahai_translations,
                R.string.mapping_bahai_founded
            )
        ),
        Faith(
            "jainism",
            "Jainism",
            R.string.jainism_desc,
            R.string.religion_jainism_followers,
            0xFFD9C27E,
            listOf(),
            listOf(11897),
            FaithFacts(
                CharmSymbol.AHIMSA_HAND,
                -500,
                4.0..6.0,
                R.string.mapping_jainism_symbol,
                R.string.mapping_jainism_translations,
                R.string.mapping_jainism_founded
            )
        ),
        Faith(
            "shinto",
            "Shinto",
            R.string.shinto_desc,
            R.string.religion_shinto_followers,
            0xFFE58C8C,
            listOf(),
            listOf(46038, 55973),
            FaithFacts(
                CharmSymbol.TORII,
                null,
                null,
                R.string.mapping_shinto_symbol,
                R.string.mapping_shinto_translations,
                R.string.mapping_shinto_founded
            )
        )
    )
    /**
     * Fifteen passages, grouped by religion id but not one per faith. Islam, christianity,
     * judaism, buddhism and taoism appear twice, and bahai and shinto do not appear at all. Each
     * passage gives the quoted text, a citation and a translation credit, then an optional
     * original-script text and an optional Int bookId. When only bookId is set, it is passed by
     * name because the original text is skipped. Every bookId given also appears in that faith's
     * first Int list, for example 2017 for buddhism and 8003 for judaism. The Micah and jainism
     * entries carry neither value.
     */
    val scriptures = listOf(
        Passage(
            "islam",
            "O mankind! Lo! We have created you male and female, and have made you nations and tribes that ye may know one another. Lo! the noblest of you, in the sight of Allah, is the best in conduct.",
            "Qur'an 49:13",
            "tr. M. M. Pickthall, 1930",
            "\u064a\u064e\u0627 \u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627 \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u064f \u0625\u0650\u0646\u0651\u064e\u0627 \u062e\u064e\u0644\u064e\u0642\u0652\u0646\u064e\u0627\u0643\u064f\u0645\u0652 \u0645\u0650\u0646\u0652 \u0630\u064e\u0643\u064e\u0631\u064d \u0648\u064e\u0623\u064f\u0646\u0652\u062b\u064e\u0649\u0670 \u0648\u064e\u062c\u064e\u0639\u064e\u0644\u0652\u0646\u064e\u0627\u0643\u064f\u0645\u0652 \u0634\u064f\u0639\u064f\u0648\u0628\u064b\u0627 \u0648\u064e\u0642\u064e\u0628\u064e\u0627\u0626\u0650\u0644\u064e \u0644\u0650\u062a\u064e\u0639\u064e\u0627\u0631\u064e\u0641\u064f\u0648\u0627 \u06da \u0625\u0650\u0646\u0651\u064e \u0623\u064e\u0643\u0652\u0631\u064e\u0645\u064e\u0643\u064f\u0645\u0652 \u0639\u0650\u0646\u0652\u062f\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0623\u064e\u062a\u0652\u0642\u064e\u0627\u0643\u064f\u0645\u0652",
            16955
        ),
        Passage(
            "christianity",
            "Blessed are the peacemakers: for they shall be called the children of God.",
            "Matthew 5:9",
            "King James Version, 1611",
            bookId = 10
        ),
        Passage(
            "judaism",
            "It hath been told thee, O man, what is good, And what the LORD doth require of thee: Only to do justly, and to love mercy, and to walk humbly with thy God.",
            "Micah 6:8",
            "Jewish Publication Society, 1917",
        ),
        Passage(
            "hinduism",
            "To what is One, sages give many a title they call it Agni, Yama, Matarisvan.",
            "Rig Veda 1.164.46",
            "tr. R. T. H. Griffith, 1896",
            "एकं सद्विप्रा बहुधा वदन्त्यग्निं यमं मातरिश्वानमाहुः",
        ),
        Passage(
            "buddhism",
            "For hatred does not cease by hatred at any time: hatred ceases by love, this is an old rule.",
            "Dhammapada 5",
            "tr. F. Max Müller, 1881",
            "Na hi verena ver\u0101ni, sammant\u012bdha kud\u0101cana\u1e41; Averena ca sammanti, esa dhammo sanantano.",
            2017
        ),
        Passage(
            "taoism",
            "The highest excellence is like (that of) water. The excellence of water appears in its benefiting all things, and in its occupying, without striving (to the contrary), the low place which all men dislike. Hence (its way) is near to (that of) the Tao.",
            "Tao Te Ching 8",
            "tr. James Legge, 1891",
            "上善若水。水善利萬物而不爭，處眾人之所惡，故幾於道。",
            216
        ),
        Passage(
            "confucianism",
            "What you do not want done to yourself, do not do to others.",
            "Analects 15:23",
            "tr. James Legge, 1861",
            "己所不欲、勿施於人。",
            4094
        ),
        Passage(
            "sikhism",
            "There is but one God whose name is true, the Creator, devoid of fear and enmity, immortal, unborn, self-existent; by the favour of the Guru.",
            "Mul Mantar, Japji",
            "tr. M. A. Macauliffe, 1909",
            "\u0a74 \u0a38\u0a24\u0a3f \u0a28\u0a3e\u0a2e\u0a41 \u0a15\u0a30\u0a24\u0a3e \u0a2a\u0a41\u0a30\u0a16\u0a41 \u0a28\u0a3f\u0a30\u0a2d\u0a09 \u0a28\u0a3f\u0a30\u0a35\u0a48\u0a30\u0a41 \u0a05\u0a15\u0a3e\u0a32 \u0a2e\u0a42\u0a30\u0a24\u0a3f \u0a05\u0a1c\u0a42\u0a28\u0a40 \u0a38\u0a48\u0a2d\u0a70 \u0a17\u0a41\u0a30 \u0a2a\u0a4d\u0a30\u0a38\u0a3e\u0a26\u0a3f \u0965",
        ),
        Passage(
            "zoroastrianism",
            "Purity is for man, next to life, the greatest good, that purity, O Zarathustra, that is in the Religion of Mazda for him who cleanses his own self with good thoughts, words, and deeds.",
            "Vendidad 5.21",
            "tr. James Darmesteter, 1880",
            bookId = 12894
        ),
        Passage(
            "jainism",
            "The Arhats and Bhagavats of the past, present, and future, all say thus, speak thus, declare thus, explain thus: all breathing, existing, living, sentient creatures should not be slain, nor treated with violence, nor abused, nor tormented, nor driven away.",
            "Acaranga Sutra 1.4.1.1",
            "tr. Hermann Jacobi, 1884",
        ),
        Passage(
            "islam",
            "There is no compulsion in religion. The right direction is henceforth distinct from error.",
            "Qur'an 2:256",
            "tr. M. M. Pickthall, 1930",
            "\u0644\u064e\u0627 \u0625\u0650\u0643\u0652\u0631\u064e\u0627\u0647\u064e \u0641\u0650\u064a \u0627\u0644\u062f\u0651\u0650\u064a\u0646\u0650 \u06d6 \u0642\u064e\u062f\u0652 \u062a\u064e\u0628\u064e\u064a\u0651\u064e\u0646\u064e \u0627\u0644\u0631\u0651\u064f\u0634\u0652\u062f\u064f \u0645\u0650\u0646\u064e \u0627\u0644\u0652\u063a\u064e\u064a\u0651\u0650",
            16955
        ),
        Passage(
            "christianity",
            "Therefore all things whatsoever ye would that men should do to you, do ye even so to them: for this is the law and the prophets.",
            "Matthew 7:12",
            "King James Version, 1611",
            bookId = 10
        ),
        Passage(
            "judaism",
            "Thou shalt not avenge, nor bear any grudge against the children of thy people, but thou shalt love thy neighbour as thyself: I am the LORD.",
            "Leviticus 19:18",
            "King James Version, 1611",
            bookId = 8003
        ),
        Passage(
            "buddhism",
            "All that we are is the result of what we have thought: it is founded on our thoughts, it is made up of our thoughts.",
            "Dhammapada 1",
            "tr. F. Max Müller, 1881",
            bookId = 2017
        ),
        Passage(
            "taoism",
            "The tree which fills the arms grew from the tiniest sprout; the tower of nine storeys rose from a (small) heap of earth; the journey of a thousand li commenced with a single step.",
            "Tao Te Ching 64",
            "tr. James Legge, 1891",
            "合抱之木，生於毫末；九層之臺，起於累土；千里之行，始於足下。",
            216
        )
    )

    /**
     * Scans the twelve entries in order and compares ids exactly, so lookup is case-sensitive. An
     * unknown or differently cased id returns null, which callers must handle. Because the ids are
     * distinct, the first match is the only one; passing a passage's religion id such as "taoism"
     * returns the Taoism entry.
     */
    fun findReligion(id: String): Faith? {
        return religions.find { it.id == id }
    }
}
