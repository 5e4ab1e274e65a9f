package catalog

import com.zalmebex.app.data.cloud.FeaturedAuthor

/** Lower-cased author lookup key with underscores turned into spaces and whitespace runs collapsed. */
private fun normalizeAuthorKey(value: String?): String =
    value.orEmpty()
        .trim()
        .lowercase()
        .replace('_', ' ')
        .replace(Regex("""\s+"""), " ")

/**
 * A single shared instance, so the author list is built once when the object is first used and
 * then reused by every lookup.
 */
object SearchState {
    // List order decides ties, because each match pass returns the first hit. The lookup compares
    // ids exactly against the normalized key, so an id holding capitals, underscores or repeated
    // spaces could never match by id. Wiki titles are safe to write with underscores, since they
    // are compared with underscores turned into spaces.
    val authors = listOf(
        Writer("shakespeare", "William Shakespeare", "ويليام شكسبير", "William_Shakespeare", 1564, 1616, "Stratford-upon-Avon", "ستراتفورد أبون آفون", "GB", null, listOf("William Shakespeare"), 2560),
        Writer("ibn-battuta", "Ibn Battuta", "ابن بطوطة", "Ibn_Battuta", 1304, 1369, "Tangier", "طنجة", "MA", null, null, 3584),
        Writer("tolstoy", "Leo Tolstoy", "ليو تولستوي", "Leo_Tolstoy", 1828, 1910, "Yasnaya Polyana", "ياسنايا بوليانا", "RU", null, listOf("Leo Tolstoy"), 2560),
        Writer("hugo", "Victor Hugo", "فيكتور هوغو", "Victor_Hugo", 1802, 1885, "Besançon", "بيزانسون", "FR", null, listOf("Victor Hugo"), 2560),
        Writer("cervantes", "Miguel de Cervantes", "ميغيل دي ثربانتس", "Miguel_de_Cervantes", 1547, 1616, "Alcalá de Henares", "ألكالا دي إيناريس", "ES", null, listOf("Miguel de Cervantes Saavedra"), 2560),
        Writer("dostoevsky", "Fyodor Dostoevsky", "فيودور دوستويفسكي", "Fyodor_Dostoevsky", 1821, 1881, "Moscow", "موسكو", "RU", null, listOf("Fyodor Dostoyevsky"), 2560),
        Writer("homer", "Homer", "هوميروس", "Homer", -750, -700, "Ionia", "إيونيا", "GR", null, listOf("Homer"), 512),
        Writer("dante", "Dante Alighieri", "دانتي أليغييري", "Dante_Alighieri", 1265, 1321, "Florence", "فلورنسا", "IT", null, listOf("Dante Alighieri"), 2560),
        Writer("goethe", "Johann Wolfgang von Goethe", "يوهان فولفغانغ فون غوته", "Johann_Wolfgang_von_Goethe", 1749, 1832, "Frankfurt", "فرانكفورت", "DE", null, listOf("Johann Wolfgang von Goethe"), 2560),
        Writer("dickens", "Charles Dickens", "تشارلز ديكنز", "Charles_Dickens", 1812, 1870, "Portsmouth", "بورتسموث", "GB", null, listOf("Charles Dickens"), 2560),
        Writer("mahfouz", "Naguib Mahfouz", "نجيب محفوظ", "Naguib_Mahfouz", 1911, 2006, "Cairo", "القاهرة", "EG", null, null, 3584),
        Writer("twain", "Mark Twain", "مارك توين", "Mark_Twain", 1835, 1910, "Florida, Missouri", "فلوريدا، ميزوري", "US", null, listOf("Mark Twain"), 2560),
        Writer("gibran", "Kahlil Gibran", "جبران خليل جبران", "Kahlil_Gibran", 1883, 1931, "Bsharri", "بشرّي", "LB", null, listOf("Kahlil Gibran"), 2560),
        Writer("austen", "Jane Austen", "جين أوستن", "Jane_Austen", 1775, 1817, "Steventon", "ستيفنتون", "GB", null, listOf("Jane Austen"), 2560),
        Writer("poe", "Edgar Allan Poe", "إدغار آلان بو", "Edgar_Allan_Poe", 1809, 1849, "Boston", "بوسطن", "US", null, listOf("Edgar Allan Poe"), 2560),
        Writer("kafka", "Franz Kafka", "فرانز كافكا", "Franz_Kafka", 1883, 1924, "Prague", "براغ", "CZ", null, listOf("Franz Kafka"), 2560),
        Writer("khayyam", "Omar Khayyam", "عمر الخيام", "Omar_Khayyam", 1048, 1131, "Nishapur", "نيسابور", "IR", null, listOf("Omar Khayyam"), 2560),
        Writer("chekhov", "Anton Chekhov", "أنطون تشيخوف", "Anton_Chekhov", 1860, 1904, "Taganrog", "تاغانروغ", "RU", null, listOf("Anton Pavlovich Chekhov"), 2560),
        Writer("verne", "Jules Verne", "جول فيرن", "Jules_Verne", 1828, 1905, "Nantes", "نانت", "FR", null, listOf("Jules Verne"), 2560),
        Writer("choukri", "Mohamed Choukri", "محمد شكري", "Mohamed_Choukri", 1935, 2003, "Beni Chiker", "بني شيكر", "MA", null, null, 3584),
        Writer("tagore", "Rabindranath Tagore", "رابندرانات طاغور", "Rabindranath_Tagore", 1861, 1941, "Calcutta", "كلكتا", "IN", null, listOf("Rabindranath Tagore"), 2560),
        Writer("rumi", "Rumi", "جلال الدين الرومي", "Rumi", 1207, 1273, "Balkh", "بلخ", "AF", "IR", listOf("Maulana Jalal al-Din Rumi"), 2048),
        Writer("dumas", "Alexandre Dumas", "ألكسندر دوما", "Alexandre_Dumas", 1802, 1870, "Villers-Cotterêts", "فيليه كوتريه", "FR", null, listOf("Alexandre Dumas"), 2560),
        Writer("wilde", "Oscar Wilde", "أوسكار وايلد", "Oscar_Wilde", 1854, 1900, "Dublin", "دبلن", "IE", null, listOf("Oscar Wilde"), 2560),
        Writer("garcia-marquez", "Gabriel García Márquez", "غابرييل غارسيا ماركيز", "Gabriel_García_Márquez", 1927, 2014, "Aracataca", "أراكاتاكا", "CO", null, null, 3584),
        Writer("doyle", "Arthur Conan Doyle", "آرثر كونان دويل", "Arthur_Conan_Doyle", 1859, 1930, "Edinburgh", "إدنبرة", "GB", null, listOf("Arthur Conan Doyle"), 2560),
        Writer("ibn-khaldun", "Ibn Khaldun", "ابن خلدون", "Ibn_Khaldun", 1332, 1406, "Tunis", "تونس", "TN", null, null, 3584),
        Writer("plato", "Plato", "أفلاطون", "Plato", -428, -348, "Athens", "أثينا", "GR", null, listOf("Plato"), 2560),
        Writer("confucius", "Confucius", "كونفوشيوس", "Confucius", -551, -479, "Qufu", "تشيوفو", "CN", null, listOf("Confucius"), 2560),
        Writer("mutanabbi", "Al-Mutanabbi", "المتنبي", "Al-Mutanabbi", 915, 965, "Kufa", "الكوفة", "IQ", null, null, 3584),
        Writer("london", "Jack London", "جاك لندن", "Jack_London", 1876, 1916, "San Francisco", "سان فرانسيسكو", "US", null, listOf("Jack London"), 2560),
        Writer("stevenson", "Robert Louis Stevenson", "روبرت لويس ستيفنسون", "Robert_Louis_Stevenson", 1850, 1894, "Edinburgh", "إدنبرة", "GB", null, listOf("Robert Louis Stevenson"), 2560),
        Writer("mernissi", "Fatema Mernissi", "فاطمة المرنيسي", "Fatema_Mernissi", 1940, 2015, "Fez", "فاس", "MA", null, null, 3584),
        Writer("andersen", "Hans Christian Andersen", "هانس كريستيان أندرسن", "Hans_Christian_Andersen", 1805, 1875, "Odense", "أودنسه", "DK", null, listOf("H. C. (Hans Christian) Andersen"), 2560),
        Writer("nietzsche", "Friedrich Nietzsche", "فريدريش نيتشه", "Friedrich_Nietzsche", 1844, 1900, "Röcken", "روكن", "DE", null, listOf("Friedrich Wilhelm Nietzsche"), 2560),
        Writer("pushkin", "Alexander Pushkin", "ألكسندر بوشكين", "Alexander_Pushkin", 1799, 1837, "Moscow", "موسكو", "RU", null, listOf("Aleksandr Sergeevich Pushkin"), 2560),
        Writer("darwish", "Mahmoud Darwish", "محمود درويش", "Mahmoud_Darwish", 1941, 2008, "Al-Birwa", "البروة", "PS", null, null, 3584),
        Writer("balzac", "Honoré de Balzac", "أونوريه دي بلزاك", "Honoré_de_Balzac", 1799, 1850, "Tours", "تور", "FR", null, listOf("Honoré de Balzac"), 2560),
        Writer("zola", "Émile Zola", "إميل زولا", "Émile_Zola", 1840, 1902, "Paris", "باريس", "FR", null, listOf("Émile Zola"), 2560),
        Writer("ibsen", "Henrik Ibsen", "هنريك إبسن", "Henrik_Ibsen", 1828, 1906, "Skien", "شيين", "NO", null, listOf("Henrik Ibsen"), 2560),
        Writer("taha-hussein", "Taha Hussein", "طه حسين", "Taha_Hussein", 1889, 1973, "Minya", "المنيا", "EG", null, null, 3584),
        Writer("shelley", "Mary Shelley", "ماري شيلي", "Mary_Shelley", 1797, 1851, "London", "لندن", "GB", null, listOf("Mary Wollstonecraft Shelley"), 2560),
        Writer("melville", "Herman Melville", "هيرمان ملفيل", "Herman_Melville", 1819, 1891, "New York City", "نيويورك", "US", null, listOf("Herman Melville"), 2560),
        Writer("carroll", "Lewis Carroll", "لويس كارول", "Lewis_Carroll", 1832, 1898, "Daresbury", "داريسبري", "GB", null, listOf("Lewis Carroll"), 2560),
        Writer("ibn-tufayl", "Ibn Tufayl", "ابن طفيل", "Ibn_Tufail", 1105, 1185, "Guadix", "وادي آش", "ES", null, listOf("Muhammad ibn 'Abd al-Malik Ibn Tufayl"), 2560),
        Writer("swift", "Jonathan Swift", "جوناثان سويفت", "Jonathan_Swift", 1667, 1745, "Dublin", "دبلن", "IE", null, listOf("Jonathan Swift"), 2560),
        Writer("defoe", "Daniel Defoe", "دانيال ديفو", "Daniel_Defoe", 1660, 1731, "London", "لندن", "GB", null, listOf("Daniel Defoe"), 2560),
        Writer("machiavelli", "Niccolò Machiavelli", "نيكولو مكيافيلي", "Niccolò_Machiavelli", 1469, 1527, "Florence", "فلورنسا", "IT", null, listOf("Niccolò Machiavelli"), 2560),
        Writer("sunzi", "Sun Tzu", "سون تزو", "Sun_Tzu", -544, -496, "Qi", "تشي", "CN", null, listOf("Sunzi"), 512),
        Writer("saint-exupery", "Antoine de Saint-Exupéry", "أنطوان دو سانت إكزوبيري", "Antoine_de_Saint-Exupéry", 1900, 1944, "Lyon", "ليون", "FR", null, null, 3584),
        Writer("hesse", "Hermann Hesse", "هيرمان هيسه", "Hermann_Hesse", 1877, 1962, "Calw", "كالف", "DE", null, listOf("Hermann Hesse"), 2560),
        Writer("orwell", "George Orwell", "جورج أورويل", "George_Orwell", 1903, 1950, "Motihari", "موتيهاري", "IN", "GB", null, 3072),
        Writer("christie", "Agatha Christie", "أغاثا كريستي", "Agatha_Christie", 1890, 1976, "Torquay", "توركي", "GB", null, null, 3584),
        Writer("hemingway", "Ernest Hemingway", "إرنست همنغواي", "Ernest_Hemingway", 1899, 1961, "Oak Park", "أوك بارك", "US", null, listOf("Ernest Hemingway"), 2560),
    )

    /**
     * Finds a featured author by id, name, Arabic name or wiki title, and failing
     * that by one of its index names. An empty or unknown name resolves to `null`.
     */
    fun findAuthor(name: FeaturedAuthor?): Writer? {
        // A null author or null name gives an empty key. For example, "  Leo_Tolstoy " becomes
        // "leo tolstoy", which matches both the lower-cased name and the wiki title of the Tolstoy
        // entry.
        val key = normalizeAuthorKey(name?.name)
        // Blank or all-whitespace names stop here, so they never reach the comparisons and never
        // resolve to an author.
        if (key.isEmpty()) return null

        // The second pass runs only when no id, name, Arabic name or wiki title matches across the
        // whole list. An index name therefore never wins over a direct match on another entry. The
        // Arabic name is only trimmed; lower-casing the key leaves Arabic letters unchanged, so an
        // Arabic input matches when its words are separated by single spaces. Index names are only
        // lower-cased, not whitespace-normalized, so an entry containing underscores or doubled
        // spaces would never match.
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
