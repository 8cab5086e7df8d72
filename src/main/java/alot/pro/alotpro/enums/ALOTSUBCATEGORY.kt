/*
 * Ties each subcategory to one parent ALOTCATEGORY and a display title. Entries run in contiguous
 * groups by parent, in the order the categories are declared, so filtering values() by parent
 * yields a category's subcategories, such as four for DEVELOPMENT and two for STUDENTS.
 */
package alot.pro.alotpro.enums

/**
 * The project subcategories. Prefs and the projects store their names; the ordinal is the id sent
 * with analytics.
 */
enum class ALOTSUBCATEGORY(val parent: ALOTCATEGORY, val title: String) {
    /**
     * Ordinals start at 0 here and end at 18 for MISC; adding or moving an entry shifts every
     * ordinal after it.
     */
    WEB(ALOTCATEGORY.DEVELOPMENT, "Сайты"),
    MOBILE(ALOTCATEGORY.DEVELOPMENT, "Мобильные приложения"),
    SOFTWARE(ALOTCATEGORY.DEVELOPMENT, "Программы"),
    BOTS(ALOTCATEGORY.DEVELOPMENT, "Боты и парсеры"),
    WEB_DESIGN(ALOTCATEGORY.DESIGN, "Веб-дизайн"),
    GRAPHICS(ALOTCATEGORY.DESIGN, "Графика и логотипы"),
    ILLUSTRATION(ALOTCATEGORY.DESIGN, "Иллюстрации"),
    VIDEO(ALOTCATEGORY.DESIGN, "Видео и анимация"),
    COPYRIGHT(ALOTCATEGORY.TEXT, "Копирайтинг"),
    REWRITE(ALOTCATEGORY.TEXT, "Рерайтинг"),
    TRANSLATION(ALOTCATEGORY.TEXT, "Переводы"),
    SEO(ALOTCATEGORY.MARKETING, "SEO"),
    SMM(ALOTCATEGORY.MARKETING, "SMM"),
    ADVERTISING(ALOTCATEGORY.MARKETING, "Реклама"),
    COURSEWORK(ALOTCATEGORY.STUDENTS, "Курсовые и рефераты"),
    TESTS(ALOTCATEGORY.STUDENTS, "Контрольные и задачи"),
    CONSULTING(ALOTCATEGORY.OTHER, "Консультации"),
    ASSISTANCE(ALOTCATEGORY.OTHER, "Поручения"),
    MISC(ALOTCATEGORY.OTHER, "Разное")
}
