package alot.pro.alotpro.enums

/** CG - control group, TG - test group */
enum class FeatureGroup {
    /**
     * CG holds ordinal 0; test groups added after TG2 leave the existing ordinals unchanged.
     */
    CG,
    TG1,
    TG2
}
