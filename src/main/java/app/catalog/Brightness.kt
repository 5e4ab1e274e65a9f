package app.catalog

enum class Brightness {
    NIGHT
}
