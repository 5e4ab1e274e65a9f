package app.catalog

/** The world region a [Country] belongs to. */
enum class Region { ARAB, ASIA, EUROPE, AFRICA, AMERICAS, OCEANIA }
