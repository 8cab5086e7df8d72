package alot.pro.alotpro.enums

/**
 * The stages of a favourite project; the name is stored in the database and in Prefs, the
 * description is the label shown. priority is the position in the status dialog, which leaves out
 * none (-1, nothing preselected), and the sort order of the favourites. checked is the favourites
 * filter flag, shared per constant.
 */
enum class FavoriteStatus(val description: String, val priority: Int, var checked: Boolean = false) {
    none("Без статуса", -1),
    viewed("Просмотрен", 0),
    submitted("Отклик отправлен", 1),
    inwork("В работе", 2),
    done("Завершён", 3)
}
