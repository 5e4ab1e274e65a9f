package app.net

/** The hosts the app loads pictures from: the image hosts of the manga services it asks. */
class HostPolicy(val imageHosts: Set<String>) {
    companion object {
        fun current() = HostPolicy(setOf("cdn.myanimelist.net", "s4.anilist.co"))
    }
}
