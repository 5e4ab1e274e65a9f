/*
 * Holds a fixed list of featured writers and resolves a FeaturedAuthor to one of them. A lookup
 * first turns the incoming name into a key: trimmed, lower-cased, underscores made spaces and runs
 * of whitespace made one space. findAuthor then scans the list twice. The first scan compares the
 * key with each writer's id, name, Arabic name and wiki title. Only if none matches does the
 * second scan compare it with each writer's index names. The list is read-only, so its order
 * settles which writer wins when a key fits more than one.
 */
package app.catalog

import com.zalmebex.app.data.cloud.FeaturedAuthor

/** Lower-cased author lookup key with underscores turned into spaces and whitespace runs collapsed. */
private fun normalizeAuthorKey(value: String?): String =
    value.orEmpty()
        .trim()
        .lowercase()
        .replace('_', ' ')
        .replace(Regex("""\s+"""), " ")

/**
 * Being an object, AuthorCatalog builds authors once, on its first use, and every caller of
 * findAuthor then scans that same list. Nothing here caches a lookup, so each call costs up to two
 * passes over all entries.
 */
object AuthorCatalog {
    // findAuthor reads only each entry's id, name, Arabic name, wiki title and indexNames. Index
    // names are compared whole after lower-casing, so the spelling variant "Fyodor Dostoyevsky"
    // resolves to the entry named Fyodor Dostoevsky. A partial name such as "Dostoyevsky" alone
    // matches nothing. Wiki titles are compared with underscores turned into spaces, so
    // "Ibn_Tufail" finds the entry named Ibn Tufayl even though its name is spelled differently.
    val authors = listOf(
        Writer("shakespeare", "William Shakespeare", "ويليام شكسبير", "William_Shakespeare", 1564, 1616, "Stratford-upon-Avon", "ستراتفورد أبون آفون", "GB", indexNames = listOf("William Shakespeare")),
        Writer("ibn-battuta", "Ibn Battuta", "ابن بطوطة", "Ibn_Battuta", 1304, 1369, "Tangier", "طنجة", "MA"),
        Writer("tolstoy", "Leo Tolstoy", "ليو تولستوي", "Leo_Tolstoy", 1828, 1910, "Yasnaya Polyana", "ياسنايا بوليانا", "RU", indexNames = listOf("Leo Tolstoy")),
        Writer("hugo", "Victor Hugo", "فيكتور هوغو", "Victor_Hugo", 1802, 1885, "Besançon", "بيزانسون", "FR", indexNames = listOf("Victor Hugo")),
        Writer("cervantes", "Miguel de Cervantes", "ميغيل دي ثربانتس", "Miguel_de_Cervantes", 1547, 1616, "Alcalá de Henares", "ألكالا دي إيناريس", "ES", indexNames = listOf("Miguel de Cervantes Saavedra")),
        Writer("dostoevsky", "Fyodor Dostoevsky", "فيودور دوستويفسكي", "Fyodor_Dostoevsky", 1821, 1881, "Moscow", "موسكو", "RU", indexNames = listOf("Fyodor Dostoyevsky")),
        Writer("homer", "Homer", "هوميروس", "Homer", -750, -700, "Ionia", "إيونيا", "GR", indexNames = listOf("Homer"), approx = true),
        Writer("dante", "Dante Alighieri", "دانتي أليغييري", "Dante_Alighieri", 1265, 1321, "Florence", "فلورنسا", "IT", indexNames = listOf("Dante Alighieri")),
        Writer("goethe", "Johann Wolfgang von Goethe", "يوهان فولفغانغ فون غوته", "Johann_Wolfgang_von_Goethe", 1749, 1832, "Frankfurt", "فرانكفورت", "DE", indexNames = listOf("Johann Wolfgang von Goethe")),
        Writer("dickens", "Charles Dickens", "تشارلز ديكنز", "Charles_Dickens", 1812, 1870, "Portsmouth", "بورتسموث", "GB", indexNames = listOf("Charles Dickens")),
        Writer("mahfouz", "Naguib Mahfouz", "نجيب محفوظ", "Naguib_Mahfouz", 1911, 2006, "Cairo", "القاهرة", "EG"),
        Writer("twain", "Mark Twain", "مارك توين", "Mark_Twain", 1835, 1910, "Florida, Missouri", "فلوريدا، ميزوري", "US", indexNames = listOf("Mark Twain")),
        Writer("gibran", "Kahlil Gibran", "جبران خليل جبران", "Kahlil_Gibran", 1883, 1931, "Bsharri", "بشرّي", "LB", indexNames = listOf("Kahlil Gibran")),
        Writer("austen", "Jane Austen", "جين أوستن", "Jane_Austen", 1775, 1817, "Steventon", "ستيفنتون", "GB", indexNames = listOf("Jane Austen")),
        Writer("poe", "Edgar Allan Poe", "إدغار آلان بو", "Edgar_Allan_Poe", 1809, 1849, "Boston", "بوسطن", "US", indexNames = listOf("Edgar Allan Poe")),
        Writer("kafka", "Franz Kafka", "فرانز كافكا", "Franz_Kafka", 1883, 1924, "Prague", "براغ", "CZ", indexNames = listOf("Franz Kafka")),
        Writer("khayyam", "Omar Khayyam", "عمر الخيام", "Omar_Khayyam", 1048, 1131, "Nishapur", "نيسابور", "IR", indexNames = listOf("Omar Khayyam")),
        Writer("chekhov", "Anton Chekhov", "أنطون تشيخوف", "Anton_Chekhov", 1860, 1904, "Taganrog", "تاغانروغ", "RU", indexNames = listOf("Anton Pavlovich Chekhov")),
        Writer("verne", "Jules Verne", "جول فيرن", "Jules_Verne", 1828, 1905, "Nantes", "نانت", "FR", indexNames = listOf("Jules Verne")),
        Writer("choukri", "Mohamed Choukri", "محمد شكري", "Mohamed_Choukri", 1935, 2003, "Beni Chiker", "بني شيكر", "MA"),
        Writer("tagore", "Rabindranath Tagore", "رابندرانات طاغور", "Rabindranath_Tagore", 1861, 1941, "Calcutta", "كلكتا", "IN", indexNames = listOf("Rabindranath Tagore")),
        Writer("rumi", "Rumi", "جلال الدين الرومي", "Rumi", 1207, 1273, "Balkh", "بلخ", "AF", "IR", listOf("Maulana Jalal al-Din Rumi")),
        Writer("dumas", "Alexandre Dumas", "ألكسندر دوما", "Alexandre_Dumas", 1802, 1870, "Villers-Cotterêts", "فيليه كوتريه", "FR", indexNames = listOf("Alexandre Dumas")),
        Writer("wilde", "Oscar Wilde", "أوسكار وايلد", "Oscar_Wilde", 1854, 1900, "Dublin", "دبلن", "IE", indexNames = listOf("Oscar Wilde")),
        Writer("garcia-marquez", "Gabriel García Márquez", "غابرييل غارسيا ماركيز", "Gabriel_García_Márquez", 1927, 2014, "Aracataca", "أراكاتاكا", "CO"),
        Writer("doyle", "Arthur Conan Doyle", "آرثر كونان دويل", "Arthur_Conan_Doyle", 1859, 1930, "Edinburgh", "إدنبرة", "GB", indexNames = listOf("Arthur Conan Doyle")),
        Writer("ibn-khaldun", "Ibn Khaldun", "ابن خلدون", "Ibn_Khaldun", 1332, 1406, "Tunis", "تونس", "TN"),
        Writer("plato", "Plato", "أفلاطون", "Plato", -428, -348, "Athens", "أثينا", "GR", indexNames = listOf("Plato")),
        Writer("confucius", "Confucius", "كونفوشيوس", "Confucius", -551, -479, "Qufu", "تشيوفو", "CN", indexNames = listOf("Confucius")),
        Writer("mutanabbi", "Al-Mutanabbi", "المتنبي", "Al-Mutanabbi", 915, 965, "Kufa", "الكوفة", "IQ"),
        Writer("london", "Jack London", "جاك لندن", "Jack_London", 1876, 1916, "San Francisco", "سان فرانسيسكو", "US", indexNames = listOf("Jack London")),
        Writer("stevenson", "Robert Louis Stevenson", "روبرت لويس ستيفنسون", "Robert_Louis_Stevenson", 1850, 1894, "Edinburgh", "إدنبرة", "GB", indexNames = listOf("Robert Louis Stevenson")),
        Writer("mernissi", "Fatema Mernissi", "فاطمة المرنيسي", "Fatema_Mernissi", 1940, 2015, "Fez", "فاس", "MA"),
        Writer("andersen", "Hans Christian Andersen", "هانس كريستيان أندرسن", "Hans_Christian_Andersen", 1805, 1875, "Odense", "أودنسه", "DK", indexNames = listOf("H. C. (Hans Christian) Andersen")),
        Writer("nietzsche", "Friedrich Nietzsche", "فريدريش نيتشه", "Friedrich_Nietzsche", 1844, 1900, "Röcken", "روكن", "DE", indexNames = listOf("Friedrich Wilhelm Nietzsche")),
        Writer("pushkin", "Alexander Pushkin", "ألكسندر بوشكين", "Alexander_Pushkin", 1799, 1837, "Moscow", "موسكو", "RU", indexNames = listOf("Aleksandr Sergeevich Pushkin")),
        Writer("darwish", "Mahmoud Darwish", "محمود درويش", "Mahmoud_Darwish", 1941, 2008, "Al-Birwa", "البروة", "PS"),
        Writer("balzac", "Honoré de Balzac", "أونوريه دي بلزاك", "Honoré_de_Balzac", 1799, 1850, "Tours", "تور", "FR", indexNames = listOf("Honoré de Balzac")),
        Writer("zola", "Émile Zola", "إميل زولا", "Émile_Zola", 1840, 1902, "Paris", "باريس", "FR", indexNames = listOf("Émile Zola")),
        Writer("ibsen", "Henrik Ibsen", "هنريك إبسن", "Henrik_Ibsen", 1828, 1906, "Skien", "شيين", "NO", indexNames = listOf("Henrik Ibsen")),
        Writer("taha-hussein", "Taha Hussein", "طه حسين", "Taha_Hussein", 1889, 1973, "Minya", "المنيا", "EG"),
        Writer("shelley", "Mary Shelley", "ماري شيلي", "Mary_Shelley", 1797, 1851, "London", "لندن", "GB", indexNames = listOf("Mary Wollstonecraft Shelley")),
        Writer("melville", "Herman Melville", "هيرمان ملفيل", "Herman_Melville", 1819, 1891, "New York City", "نيويورك", "US", indexNames = listOf("Herman Melville")),
        Writer("carroll", "Lewis Carroll", "لويس كارول", "Lewis_Carroll", 1832, 1898, "Daresbury", "داريسبري", "GB", indexNames = listOf("Lewis Carroll")),
        Writer("ibn-tufayl", "Ibn Tufayl", "ابن طفيل", "Ibn_Tufail", 1105, 1185, "Guadix", "وادي آش", "ES", indexNames = listOf("Muhammad ibn 'Abd al-Malik Ibn Tufayl")),
        Writer("swift", "Jonathan Swift", "جوناثان سويفت", "Jonathan_Swift", 1667, 1745, "Dublin", "دبلن", "IE", indexNames = listOf("Jonathan Swift")),
        Writer("defoe", "Daniel Defoe", "دانيال ديفو", "Daniel_Defoe", 1660, 1731, "London", "لندن", "GB", indexNames = listOf("Daniel Defoe")),
        Writer("machiavelli", "Niccolò Machiavelli", "نيكولو مكيافيلي", "Niccolò_Machiavelli", 1469, 1527, "Florence", "فلورنسا", "IT", indexNames = listOf("Niccolò Machiavelli")),
        Writer("sunzi", "Sun Tzu", "سون تزو", "Sun_Tzu", -544, -496, "Qi", "تشي", "CN", indexNames = listOf("Sunzi"), approx = true),
        Writer("saint-exupery", "Antoine de Saint-Exupéry", "أنطوان دو سانت إكزوبيري", "Antoine_de_Saint-Exupéry", 1900, 1944, "Lyon", "ليون", "FR"),
        Writer("hesse", "Hermann Hesse", "هيرمان هيسه", "Hermann_Hesse", 1877, 1962, "Calw", "كالف", "DE", indexNames = listOf("Hermann Hesse")),
        Writer("orwell", "George Orwell", "جورج أورويل", "George_Orwell", 1903, 1950, "Motihari", "موتيهاري", "IN", "GB"),
        Writer("christie", "Agatha Christie", "أغاثا كريستي", "Agatha_Christie", 1890, 1976, "Torquay", "توركي", "GB"),
        Writer("hemingway", "Ernest Hemingway", "إرنست همنغواي", "Ernest_Hemingway", 1899, 1961, "Oak Park", "أوك بارك", "US", indexNames = listOf("Ernest Hemingway")),
    )

    /**
     * Finds a featured author by id, name, Arabic name or wiki title, and failing
     * that by one of its index names. An empty or unknown name resolves to `null`.
     */
    fun findAuthor(name: FeaturedAuthor?): Writer? {
        // A null FeaturedAuthor gives a null name here, and normalizeAuthorKey turns that into an
        // empty key, as it does a name made only of whitespace. Examples: "  Leo_Tolstoy " becomes
        // "leo tolstoy", and "Victor   HUGO" becomes "victor hugo", which then equal those
        // writers' lower-cased names.
        val key = normalizeAuthorKey(name?.name)
        // Returning here skips both scans of the list for an empty key, so neither scan ever has
        // to handle one.
        if (key.isEmpty()) return null

        // Only the key is fully normalized. On the writer's side, the name is only lower-cased,
        // the Arabic name only trimmed, the wiki title lower-cased with underscores turned into
        // spaces, and the id used as written. An id with an upper-case letter or an underscore can
        // therefore never match. Both sides go through the same lowercase(), so accented letters
        // line up: "ÉMILE ZOLA" gives "émile zola", the lower-cased name. The first scan covers
        // the whole list before the second starts, so a direct match on a later writer wins over
        // an index-name match on an earlier one.
        return authors.firstOrNull { author ->
            key == author.id ||
                key == author.name.lowercase() ||
                key == author.nameAr.trim() ||
                key == author.wiki.lowercase().replace('_', ' ')
        } ?: authors.firstOrNull { author ->
            author.indexNames.any { it.lowercase() == key }
        }
    }
}
