/*
 * Holds a fixed catalogue of countries as one singleton and looks entries up by code. The list is
 * built once, when the object is first used. Each Country entry is created positionally from five
 * values: an upper-case two-letter code, a Region, a list of language codes, an adjective label,
 * and a list of Author records. Each Author pairs a display name with a list of one or more name
 * strings. Nothing in the object is mutable, so callers only read it. The lookup function scans
 * this same list, so its list order decides which entry a lookup returns.
 */
package app.catalog

/** The registry of countries with their languages and authors. */
object CountryRegistry {

    /**
     * The list is read-only and keeps declaration order, so filtering by region returns matches in
     * the order they appear here. Region.ASIA entries sit in two separate blocks: IR and TR near
     * the top, and JP through VN further down. findByCode walks this list with firstOrNull and
     * compares codes ignoring case. For example, findByCode("gb") matches "GB" and returns the
     * English entry, and findByCode("XX") returns null. Because the first match wins, a second
     * entry with an existing code could never be found, so each code added must be new. Entries
     * with emptyList() authors, such as MA or KR, are still found by code.
     */
    val countries: List<Country> = listOf(
        // ---- Arab world ----
        Country("MA", Region.ARAB, listOf("ar", "fr"), "Moroccan", emptyList()),
        Country(
            "DZ", Region.ARAB, listOf("ar", "fr"), "Algerian",
            listOf(Author("Apuleius", listOf("Apuleius"))),
        ),
        Country(
            "TN", Region.ARAB, listOf("ar", "fr"), "Tunisian",
            listOf(Author("Terence", listOf("Terence"))),
        ),
        Country(
            "EG", Region.ARAB, listOf("ar"), "Egyptian",
            listOf(
                Author("Plotinus", listOf("Plotinus")),
                Author("Ptolemy", listOf("Ptolemy")),
            ),
        ),
        Country(
            "LB", Region.ARAB, listOf("ar", "fr"), "Lebanese",
            listOf(
                Author("Kahlil Gibran", listOf("Kahlil Gibran")),
                Author("Ameen Rihani", listOf("Ameen Fares Rihani")),
            ),
        ),
        Country("SA", Region.ARAB, listOf("ar"), "Saudi Arabian", emptyList()),
        Country("SY", Region.ARAB, listOf("ar"), "Syrian", emptyList()),
        Country("IQ", Region.ARAB, listOf("ar"), "Iraqi", emptyList()),
        Country("SD", Region.ARAB, listOf("ar"), "Sudanese", emptyList()),
        Country(
            "PS", Region.ARAB, listOf("ar"), "Palestinian",
            listOf(Author("Flavius Josephus", listOf("Flavius Josephus"))),
        ),

        // ---- Other Asia ----
        Country(
            "IR", Region.ASIA, listOf("fa"), "Persian",
            listOf(
                Author("Omar Khayyam", listOf("Omar Khayyam")),
                Author("Rumi", listOf("Maulana Jalal al-Din Rumi")),
                Author("Saadi", listOf("Sadi")),
            ),
        ),
        Country("TR", Region.ASIA, listOf("tr"), "Turkish", emptyList()),

        // ---- Europe ----
        Country(
            "GB", Region.EUROPE, listOf("en"), "English",
            listOf(
                Author("William Shakespeare", listOf("William Shakespeare")),
                Author("Charles Dickens", listOf("Charles Dickens")),
                Author("Jane Austen", listOf("Jane Austen")),
                Author("Arthur Conan Doyle", listOf("Arthur Conan Doyle")),
                Author("H. G. Wells", listOf("H. G. (Herbert George) Wells")),
                Author("Lewis Carroll", listOf("Lewis Carroll")),
                Author("George Eliot", listOf("George Eliot")),
                Author("Brontë sisters", listOf("Charlotte Brontë", "Emily Brontë", "Anne Brontë")),
                Author("Virginia Woolf", listOf("Virginia Woolf")),
            ),
        ),
        Country(
            "IE", Region.EUROPE, listOf("en", "ga"), "Irish",
            listOf(
                Author("Oscar Wilde", listOf("Oscar Wilde")),
                Author("Jonathan Swift", listOf("Jonathan Swift")),
                Author("James Joyce", listOf("James Joyce")),
                Author("Bram Stoker", listOf("Bram Stoker")),
                Author("W. B. Yeats", listOf("W. B. (William Butler) Yeats")),
                Author("Bernard Shaw", listOf("Bernard Shaw")),
            ),
        ),
        Country(
            "FR", Region.EUROPE, listOf("fr"), "French",
            listOf(
                Author("Victor Hugo", listOf("Victor Hugo")),
                Author("Alexandre Dumas", listOf("Alexandre Dumas")),
                Author("Jules Verne", listOf("Jules Verne")),
                Author("Honoré de Balzac", listOf("Honoré de Balzac")),
                Author("Gustave Flaubert", listOf("Gustave Flaubert")),
                Author("Émile Zola", listOf("Émile Zola")),
                Author("Guy de Maupassant", listOf("Guy de Maupassant")),
                Author("Molière", listOf("Molière")),
                Author("Voltaire", listOf("Voltaire")),
                Author("Marcel Proust", listOf("Marcel Proust")),
            ),
        ),
        Country(
            "DE", Region.EUROPE, listOf("de"), "German",
            listOf(
                Author("Goethe", listOf("Johann Wolfgang von Goethe")),
                Author("Friedrich Schiller", listOf("Friedrich Schiller")),
                Author("Franz Kafka", listOf("Franz Kafka")),
                Author("Heinrich Heine", listOf("Heinrich Heine")),
                Author("Brothers Grimm", listOf("Jacob Grimm")),
                Author("Friedrich Nietzsche", listOf("Friedrich Wilhelm Nietzsche")),
                Author("Thomas Mann", listOf("Thomas Mann")),
                Author("Hermann Hesse", listOf("Hermann Hesse")),
            ),
        ),
        Country(
            "AT", Region.EUROPE, listOf("de"), "Austrian",
            listOf(
                Author("Stefan Zweig", listOf("Stefan Zweig")),
                Author("Rainer Maria Rilke", listOf("Rainer Maria Rilke")),
                Author("Arthur Schnitzler", listOf("Arthur Schnitzler")),
            ),
        ),
        Country(
            "CH", Region.EUROPE, listOf("de", "fr", "it"), "Swiss",
            listOf(
                Author("Jean-Jacques Rousseau", listOf("Jean-Jacques Rousseau")),
                Author("Johanna Spyri", listOf("Johanna Spyri")),
                Author("Gottfried Keller", listOf("Gottfried Keller")),
            ),
        ),
        Country(
            "IT", Region.EUROPE, listOf("it"), "Italian",
            listOf(
                Author("Dante Alighieri", listOf("Dante Alighieri")),
                Author("Giovanni Boccaccio", listOf("Giovanni Boccaccio")),
                Author("Carlo Collodi", listOf("Carlo Collodi")),
                Author("Alessandro Manzoni", listOf("Alessandro Manzoni")),
                Author("Niccolò Machiavelli", listOf("Niccolò Machiavelli")),
                Author("Luigi Pirandello", listOf("Luigi Pirandello")),
                Author("Emilio Salgari", listOf("Emilio Salgari")),
                Author("Grazia Deledda", listOf("Grazia Deledda")),
            ),
        ),
        Country(
            "ES", Region.EUROPE, listOf("es"), "Spanish",
            listOf(
                Author("Miguel de Cervantes", listOf("Miguel de Cervantes Saavedra")),
                Author("Benito Pérez Galdós", listOf("Benito Pérez Galdós")),
                Author("Vicente Blasco Ibáñez", listOf("Vicente Blasco Ibáñez")),
                Author("Calderón de la Barca", listOf("Pedro Calderón de la Barca")),
                Author("Miguel de Unamuno", listOf("Miguel de Unamuno")),
                Author("Lope de Vega", listOf("Lope de Vega")),
            ),
        ),
        Country(
            "PT", Region.EUROPE, listOf("pt"), "Portuguese",
            listOf(
                Author("Luís de Camões", listOf("Luís de Camões")),
                Author("Eça de Queirós", listOf("Eça de Queirós")),
                Author("Camilo Castelo Branco", listOf("Camilo Castelo Branco")),
                Author("Fernando Pessoa", listOf("Fernando Pessoa")),
            ),
        ),
        Country(
            "NL", Region.EUROPE, listOf("nl"), "Dutch",
            listOf(
                Author("Multatuli", listOf("Multatuli")),
                Author("Erasmus", listOf("Desiderius Erasmus")),
                Author("Louis Couperus", listOf("Louis Couperus")),
                Author("Baruch Spinoza", listOf("Benedictus de Spinoza")),
            ),
        ),
        Country(
            "BE", Region.EUROPE, listOf("fr", "nl"), "Belgian",
            listOf(
                Author("Maurice Maeterlinck", listOf("Maurice Maeterlinck")),
                Author("Hendrik Conscience", listOf("Hendrik Conscience")),
                Author("Émile Verhaeren", listOf("Emile Verhaeren")),
            ),
        ),
        Country(
            "RU", Region.EUROPE, listOf("ru"), "Russian",
            listOf(
                Author("Leo Tolstoy", listOf("Leo Tolstoy")),
                Author("Fyodor Dostoyevsky", listOf("Fyodor Dostoyevsky")),
                Author("Anton Chekhov", listOf("Anton Pavlovich Chekhov")),
                Author("Alexander Pushkin", listOf("Aleksandr Sergeevich Pushkin")),
                Author("Nikolai Gogol", listOf("Nikolai Vasilevich Gogol")),
                Author("Ivan Turgenev", listOf("Ivan Sergeevich Turgenev")),
                Author("Maxim Gorky", listOf("Maksim Gorky")),
            ),
        ),
        Country(
            "UA", Region.EUROPE, listOf("uk"), "Ukrainian",
            listOf(
                Author("Taras Shevchenko", listOf("Taras Shevchenko")),
                Author("Sholem Aleichem", listOf("Sholem Aleichem")),
            ),
        ),
        Country(
            "PL", Region.EUROPE, listOf("pl"), "Polish",
            listOf(
                Author("Henryk Sienkiewicz", listOf("Henryk Sienkiewicz")),
                Author("Adam Mickiewicz", listOf("Adam Mickiewicz")),
                Author("Bolesław Prus", listOf("Bolesław Prus")),
                Author("Joseph Conrad", listOf("Joseph Conrad")),
                Author("I. L. Peretz", listOf("Isaac Loeb Peretz")),
            ),
        ),
        Country(
            "CZ", Region.EUROPE, listOf("cs"), "Czech",
            listOf(Author("Karel Čapek", listOf("Karel Čapek"))),
        ),
        Country(
            "HU", Region.EUROPE, listOf("hu"), "Hungarian",
            listOf(
                Author("Mór Jókai", listOf("Mór Jókai")),
                Author("Kálmán Mikszáth", listOf("Kálmán Mikszáth")),
                Author("Sándor Petőfi", listOf("Sándor Petőfi")),
            ),
        ),
        Country(
            "GR", Region.EUROPE, listOf("el"), "Greek",
            listOf(
                Author("Homer", listOf("Homer")),
                Author("Plato", listOf("Plato")),
                Author("Aristotle", listOf("Aristotle")),
                Author("Sophocles", listOf("Sophocles")),
                Author("Euripides", listOf("Euripides")),
                Author("Aesop", listOf("Aesop")),
            ),
        ),
        Country(
            "SE", Region.EUROPE, listOf("sv"), "Swedish",
            listOf(
                Author("August Strindberg", listOf("August Strindberg")),
                Author("Selma Lagerlöf", listOf("Selma Lagerlöf")),
            ),
        ),
        Country(
            "NO", Region.EUROPE, listOf("no"), "Norwegian",
            listOf(
                Author("Henrik Ibsen", listOf("Henrik Ibsen")),
                Author("Bjørnstjerne Bjørnson", listOf("Bjørnstjerne Bjørnson")),
                Author("Knut Hamsun", listOf("Knut Hamsun")),
            ),
        ),
        Country(
            "DK", Region.EUROPE, listOf("da"), "Danish",
            listOf(
                Author("Hans Christian Andersen", listOf("H. C. (Hans Christian) Andersen")),
                Author("Søren Kierkegaard", listOf("Søren Kierkegaard")),
            ),
        ),
        Country(
            "FI", Region.EUROPE, listOf("fi", "sv"), "Finnish",
            listOf(
                Author("Aleksis Kivi", listOf("Aleksis Kivi")),
                Author("Johan Ludvig Runeberg", listOf("Johan Ludvig Runeberg")),
                Author("Juhani Aho", listOf("Juhani Aho")),
            ),
        ),

        // ---- Americas ----
        Country(
            "US", Region.AMERICAS, listOf("en"), "American",
            listOf(
                Author("Mark Twain", listOf("Mark Twain")),
                Author("Edgar Allan Poe", listOf("Edgar Allan Poe")),
                Author("Nathaniel Hawthorne", listOf("Nathaniel Hawthorne")),
                Author("Herman Melville", listOf("Herman Melville")),
                Author("Jack London", listOf("Jack London")),
                Author("Louisa May Alcott", listOf("Louisa May Alcott")),
                Author("Walt Whitman", listOf("Walt Whitman")),
                Author("Emily Dickinson", listOf("Emily Dickinson")),
            ),
        ),
        Country(
            "CA", Region.AMERICAS, listOf("en", "fr"), "Canadian",
            listOf(
                Author("L. M. Montgomery", listOf("L. M. (Lucy Maud) Montgomery")),
                Author("Stephen Leacock", listOf("Stephen Leacock")),
                Author("Robert W. Service", listOf("Robert W. (Robert William) Service")),
            ),
        ),
        Country(
            "MX", Region.AMERICAS, listOf("es"), "Mexican",
            listOf(
                Author("Ignacio Altamirano", listOf("Ignacio Manuel Altamirano")),
                Author("Mariano Azuela", listOf("Mariano Azuela")),
            ),
        ),
        Country(
            "BR", Region.AMERICAS, listOf("pt"), "Brazilian",
            listOf(
                Author("Machado de Assis", listOf("Machado de Assis")),
                Author("José de Alencar", listOf("José Martiniano de Alencar")),
            ),
        ),
        Country(
            "AR", Region.AMERICAS, listOf("es"), "Argentine",
            listOf(
                Author("Domingo F. Sarmiento", listOf("Domingo Faustino Sarmiento")),
                Author("Leopoldo Lugones", listOf("Leopoldo Lugones")),
                Author("José Hernández", listOf("José Hernández")),
            ),
        ),
        Country("CO", Region.AMERICAS, listOf("es"), "Colombian", emptyList()),
        Country("CL", Region.AMERICAS, listOf("es"), "Chilean", emptyList()),
        Country(
            "CU", Region.AMERICAS, listOf("es"), "Cuban",
            listOf(Author("José Martí", listOf("José Martí"))),
        ),
        Country(
            "PE", Region.AMERICAS, listOf("es"), "Peruvian",
            listOf(
                Author("Ricardo Palma", listOf("Ricardo Palma")),
                Author("Inca Garcilaso", listOf("Garcilaso de la Vega")),
            ),
        ),

        // ---- Asia ----
        Country(
            "JP", Region.ASIA, listOf("ja"), "Japanese",
            listOf(
                Author("Natsume Sōseki", listOf("Soseki Natsume")),
                Author("Ryūnosuke Akutagawa", listOf("Ryūnosuke Akutagawa")),
                Author("Murasaki Shikibu", listOf("Murasaki Shikibu")),
                Author("Okakura Kakuzō", listOf("Kakuzo Okakura")),
                Author("Inazō Nitobe", listOf("Inazo Nitobe")),
                Author("Lafcadio Hearn", listOf("Lafcadio Hearn")),
            ),
        ),
        Country(
            "CN", Region.ASIA, listOf("zh"), "Chinese",
            listOf(
                Author("Confucius", listOf("Confucius")),
                Author("Laozi", listOf("Laozi")),
                Author("Sunzi", listOf("Sunzi")),
                Author("Wu Cheng'en", listOf("Cheng'en Wu")),
            ),
        ),
        Country("KR", Region.ASIA, listOf("ko"), "Korean", emptyList()),
        Country(
            "IN", Region.ASIA, listOf("hi", "bn", "sa", "en"), "Indic",
            listOf(
                Author("Rabindranath Tagore", listOf("Rabindranath Tagore")),
                Author("Valmiki", listOf("Valmiki")),
                Author("Kalidasa", listOf("Kālidāsa")),
                Author("Sarojini Naidu", listOf("Sarojini Naidu")),
                Author("Swami Vivekananda", listOf("Swami Vivekananda")),
            ),
        ),
        Country(
            "ID", Region.ASIA, listOf("id"), "Indonesian",
            listOf(Author("Kartini", listOf("Raden Adjeng Kartini"))),
        ),
        Country(
            "PH", Region.ASIA, listOf("tl", "es", "en"), "Philippine",
            listOf(Author("José Rizal", listOf("José Rizal"))),
        ),
        Country("VN", Region.ASIA, listOf("vi"), "Vietnamese", emptyList()),

        // ---- Africa ----
        Country("NG", Region.AFRICA, listOf("en", "yo", "ig"), "Nigerian", emptyList()),
        Country(
            "ZA", Region.AFRICA, listOf("en", "af"), "South African",
            listOf(
                Author("Olive Schreiner", listOf("Olive Schreiner")),
                Author("Percy FitzPatrick", listOf("Percy Fitzpatrick")),
            ),
        ),
        Country("KE", Region.AFRICA, listOf("sw", "en"), "Kenyan", emptyList()),
        Country("SN", Region.AFRICA, listOf("fr", "wo"), "Senegalese", emptyList()),
        Country("ET", Region.AFRICA, listOf("am"), "Ethiopian", emptyList()),
        Country("GH", Region.AFRICA, listOf("en"), "Ghanaian", emptyList()),

        // ---- Oceania ----
        Country(
            "AU", Region.OCEANIA, listOf("en"), "Australian",
            listOf(
                Author("Henry Lawson", listOf("Henry Lawson")),
                Author("Banjo Paterson", listOf("A. B. (Andrew Barton) Paterson")),
                Author("Rolf Boldrewood", listOf("Rolf Boldrewood")),
                Author("Miles Franklin", listOf("Miles Franklin")),
            ),
        ),
        Country(
            "NZ", Region.OCEANIA, listOf("en", "mi"), "New Zealand",
            listOf(Author("Katherine Mansfield", listOf("Katherine Mansfield"))),
        ),
    )

    /** Returns the country whose code matches [code] ignoring case, or null if none does. */
    fun findByCode(code: String): Country? =
        countries.firstOrNull { it.code.equals(code, ignoreCase = true) }
}
