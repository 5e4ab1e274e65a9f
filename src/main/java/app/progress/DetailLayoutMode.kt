package app.progress

/**
 * The ambient ornaments of the backdrops (also read as Ornament). drawAmbient measures glyphs by
 * ordinal: 1 the letters (REFLECTION_MIRROR's rising glyphs), 8 the 58-letter ring
 * (ENERGY_ORBS' waves), 9 the quote marks.
 */
enum class DetailLayoutMode {
    QUANTUM_PULSE,
    REFLECTION_MIRROR,
    SIGNAL_SWEEP,
    CALM_WAVE,
    CONFIDENCE_CLIMB,
    HEARTBEAT,
    FOCUS_CONSTELLATION,
    GROWTH_VINE,
    ENERGY_ORBS,
    FOCUS_PRISM,
    BREATH_RING,
    SETTINGS,
}
