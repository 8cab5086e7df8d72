package alot.pro.alotpro.enums

/**
 * How a finished favourite project ended; title is the dialog label.
 */
enum class FavoriteFinishedStatus(val title: String) {
    success("Успешно, оплачен"),
    failed("Не получилось"),
    cancelled("Заказчик отменил")
}
