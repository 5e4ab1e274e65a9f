/*
 * Names twelve charm symbols, and their declaration order fixes each ordinal.
 */
package app.catalog;

public enum CharmSymbol {
    CRESCENT_STAR,
    CROSS,
    TABLETS,
    OM,
    DHARMA_WHEEL,
    YIN_YANG,
    RU,
    IK_ONKAR,
    FIRE,
    NINE_STAR,
    AHIMSA_HAND,
    TORII;

    CharmSymbol() {
    }
}
