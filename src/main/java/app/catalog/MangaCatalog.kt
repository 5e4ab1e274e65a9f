/*
 * Holds a fixed, in-code manga catalog and the helpers that link it to fetched TopManga records.
 * The series list pairs each entry's id, display name, numeric id and slug fragments with an
 * OfficialReader. That reader is built directly, taken from the shared all-titles link, made by
 * mangaPlus from a numeric title path, or made by vizLink as an encoded search URL. matches joins
 * the two sides: it reduces a TopManga's three titles to lowercase letters and digits, and reports
 * a hit when any of an entry's fragments is a substring of one of them. genreLabels maps lowercase
 * genre keys, of the kind TopManga.hasGenre compares without case, to shorter display labels,
 * while genreNames is a separate display list. No state here changes after setup: the properties
 * are built once, in declaration order, when the object is first used, so mangaPlusAll must stay
 * declared above series, whose entries read it during initialization.
 */
package app.catalog

/**
 * Static manga catalog: the series list, their official reader links and genre labels.
 */
object MangaCatalog {

    /** The shared MANGA Plus "all titles" reader link. */
    private val mangaPlusAll = OfficialReader("MANGA Plus", "https://mangaplus.shueisha.co.jp/manga_list/all")

    /**
     * Every series in the catalog: id, display name, MAL id, the slug fragments matched against
     * normalized titles, and an official reader.
     */
    val series: List<SourceItem> = listOf(
        // 1
        SourceItem("one_piece", "One Piece", 13, listOf("onepiece"),
            mangaPlus(100020)),
        // 2
        SourceItem("naruto", "Naruto", 11, listOf("naruto"),
            mangaPlusAll),
        // 3
        SourceItem("dragon_ball", "Dragon Ball", 42, listOf("dragonball"),
            mangaPlusAll),
        // 4
        SourceItem("aot", "Attack on Titan", 23390, listOf("shingeki", "attackontitan"),
            OfficialReader("K MANGA", "https://kmanga.kodansha.com")),
        // 5
        SourceItem("demon_slayer", "Demon Slayer", 96792, listOf("kimetsu", "demonslayer"),
            mangaPlusAll),
        // 6
        SourceItem("jjk", "Jujutsu Kaisen", 113138, listOf("jujutsukaisen"),
            mangaPlus(100034)),
        // 7
        SourceItem("mha", "My Hero Academia", 75989, listOf("heroacademia"),
            mangaPlus(100017)),
        // 8
        SourceItem("death_note", "Death Note", 21, listOf("deathnote"),
            mangaPlusAll),
        // 9
        SourceItem("fma", "Fullmetal Alchemist", 25, listOf("hagane", "fullmetal"),
            OfficialReader("Manga UP!", "https://global.manga-up.com")),
        // 10
        SourceItem("blue_lock", "Blue Lock", 114745, listOf("bluelock"),
            OfficialReader("K MANGA", "https://kmanga.kodansha.com")),
        // 11
        SourceItem("spy_family", "Spy x Family", 119161, listOf("spyfamily", "spyxfamily"),
            mangaPlus(100056)),
        // 12
        SourceItem("chainsaw_man", "Chainsaw Man", 116778, listOf("chainsawman"),
            mangaPlus(100037)),
        // 13
        SourceItem("berserk", "Berserk", 2, listOf("berserk"),
            OfficialReader("Young Animal", "https://www.younganimal.com")),
        // 14
        SourceItem("vagabond", "Vagabond", 656, listOf("vagabond"),
            vizLink("Vagabond")),
        // 15
        SourceItem("slam_dunk", "Slam Dunk", 51, listOf("slamdunk"),
            vizLink("Slam Dunk")),
        // 16
        SourceItem("bleach", "Bleach", 12, listOf("bleach"),
            mangaPlusAll),
        // 17
        SourceItem("hxh", "Hunter x Hunter", 26, listOf("hunter"),
            mangaPlusAll),
        // 18
        SourceItem("opm", "One-Punch Man", 44347, listOf("onepunch", "onepanman"),
            mangaPlusAll),
        // 19
        SourceItem("tokyo_ghoul", "Tokyo Ghoul", 33327, listOf("tokyoghoul", "tokyokushu"),
            mangaPlusAll),
        // 20
        SourceItem("haikyu", "Haikyu!!", 35243, listOf("haikyu"),
            mangaPlusAll),
        // 21
        SourceItem("frieren", "Frieren: Beyond Journey's End", 126287, listOf("frieren"),
            vizLink("Frieren")),
        // 22
        SourceItem("solo_leveling", "Solo Leveling", 121496, listOf("sololeveling", "nahonjaneun"),
            OfficialReader("Tapas", "https://tapas.io")),
        // 23
        SourceItem("vinland_saga", "Vinland Saga", 642, listOf("vinlandsaga"),
            OfficialReader("K MANGA", "https://kmanga.kodansha.com")),
        // 24
        SourceItem("monster", "Monster", 1, listOf("monster"),
            vizLink("Monster")),
        // 25
        SourceItem("kingdom", "Kingdom", 16765, listOf("kingdom"),
            mangaPlusAll),
        // 26
        SourceItem("oshi_no_ko", "Oshi no Ko", 126146, listOf("oshinoko"),
            mangaPlusAll),
        // 27
        SourceItem("black_clover", "Black Clover", 86337, listOf("blackclover"),
            mangaPlusAll),
        // 28
        SourceItem("neverland", "The Promised Neverland", 100128, listOf("promisedneverland", "yakusokunoneverland"),
            vizLink("The Promised Neverland")),
        // 29
        SourceItem("kaguya", "Kaguya-sama: Love Is War", 90125, listOf("kaguya"),
            mangaPlusAll),
        // 30
        SourceItem("dungeon_meshi", "Delicious in Dungeon", 85781, listOf("dungeonmeshi", "deliciousindungeon"),
            OfficialReader("Yen Press", "https://yenpress.com")),
        // 31
        SourceItem("steel_ball_run", "Steel Ball Run (JoJo Part 7)", 1706, listOf("steelballrun"),
            vizLink("Steel Ball Run")),
        // 32
        SourceItem("20cb", "20th Century Boys", 3, listOf("20thcenturyboys", "20seikishounen"),
            vizLink("20th Century Boys")),
        // 33
        SourceItem("akira", "Akira", 664, listOf("akira"),
            OfficialReader("Kodansha", "https://kodansha.us")),
        // 34
        SourceItem("uzumaki", "Uzumaki", 436, listOf("uzumaki"),
            vizLink("Uzumaki")),
        // 35
        SourceItem("nana", "Nana", 28, listOf("nana"),
            vizLink("Nana")),
        // 36
        SourceItem("yotsuba", "Yotsuba&!", 104, listOf("yotsuba"),
            OfficialReader("Yen Press", "https://yenpress.com")),
        // 37
        SourceItem("dr_stone", "Dr. Stone", 103897, listOf("drstone"),
            mangaPlusAll),
        // 38
        SourceItem("sakamoto_days", "Sakamoto Days", 131334, listOf("sakamotodays"),
            mangaPlusAll),
        // 39
        SourceItem("dandadan", "Dandadan", 135496, listOf("dandadan"),
            mangaPlusAll),
        // 40
        SourceItem("tower_of_god", "Tower of God", 122663, listOf("towerofgod", "sinuitap", "kaminotou"),
            OfficialReader("WEBTOON", "https://www.webtoons.com/en/fantasy/tower-of-god/list?title_no=95")),
    )

    /** Display label for each genre, keyed by lowercased Jikan name. */
    val genreLabels: Map<String, String> = mapOf(
        "action" to "Action", "fantasy" to "Fantasy", "romance" to "Romance",
        "comedy" to "Comedy", "horror" to "Horror", "science fiction" to "Sci-Fi",
        "sports" to "Sports", "history" to "Historical",
    )

    /** Genre names used by the catalog. */
    val genreNames: List<String> = listOf(
        "Action", "Adventure", "Fantasy", "Drama", "Comedy", "Romance", "Sci-Fi",
        "Mystery", "Supernatural", "Horror", "Psychological", "Sports", "Historical",
        "Slice of Life",
    )

    /** True if any of the series' slug fragments occurs in one of the manga's normalized titles. */
    fun matches(series: SourceItem, m: TopManga): Boolean {
        // Builds the three candidate strings. A null English or Japanese title becomes an empty
        // string through orEmpty, each string is lowercased without depending on the device
        // locale, and every character that is not a letter or digit is dropped, so spaces,
        // hyphens, punctuation and symbols vanish. For example, "Spy x Family" becomes
        // "spyxfamily" and "One-Punch Man" becomes "onepunchman". Letters outside the Latin
        // alphabet also count as letters and stay, so a Japanese title keeps its own script and
        // can only match fragments written in that script.
        val titles = listOf(m.title, m.titleEnglish, m.titleJapanese)
            .map { it.orEmpty().lowercase().filter(Char::isLetterOrDigit) }
        // Matching is by substring, not equality: the "onepunch" fragment hits "onepunchman", and
        // "spyxfamily" hits the normalized "Spy x Family" although "spyfamily" does not. Because
        // any containment counts, a short fragment such as "nana" or "hunter" matches every
        // normalized title that contains those letters in sequence. An entry with no fragments
        // never matches, since any over an empty list is false. An empty fragment would match
        // every manga, because every string contains the empty string.
        return series.idParts.any { needle -> titles.any { it.contains(needle) } }
    }

    /** A MANGA Plus title-id link. */
    fun mangaPlus(id: Int) =
        OfficialReader("MANGA Plus", "https://mangaplus.shueisha.co.jp/titles/$id")

    /** A viz.com search link, URL-encoded so titles with spaces or apostrophes resolve. */
    fun vizLink(title: String) = OfficialReader(
        "VIZ",
        "https://www.viz.com/search?search=" +
            java.net.URLEncoder.encode(title, "UTF-8"),
    )
}
