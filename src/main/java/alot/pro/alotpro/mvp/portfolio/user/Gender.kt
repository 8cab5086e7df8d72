/*
 * Lists the possible user genders, each with a display title.
 */
package alot.pro.alotpro.mvp.portfolio.user

enum class Gender(val title: String) {
    MALE("Мужской"),
    FEMALE("Женский"),
    UNKNOWN("Не выбран")
}
