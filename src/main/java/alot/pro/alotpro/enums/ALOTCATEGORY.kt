package alot.pro.alotpro.enums

/**
 * The project categories; each groups the ALOTSUBCATEGORY entries whose parent it is.
 */
enum class ALOTCATEGORY(val title: String) {
    DEVELOPMENT("Разработка"),
    DESIGN("Дизайн"),
    TEXT("Тексты"),
    MARKETING("Маркетинг"),
    STUDENTS("Учёба"),
    OTHER("Другое")
}
