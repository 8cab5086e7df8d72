package alot.pro.alotpro.enums

/**
 * Ordinals run NEWBIE 0 to NOT_PREFERRED 3; add new groups at the end to keep them stable.
 */
enum class ABIntroGroup {
    /** категория пользователей, которым точно надо показать интро - при первом запуске */
    NEWBIE,
    /** категория пользователей, которых не надо показывать интро ни в каком случае */
    NO_FREELANCER,
    /** категория пользователей, которым точно надо показать интро - при этом включать локально  рекомендуемый проект */
    FREELANCER,
    /** этих пользователей не надо показывать при при ABTesting возврате в приложение*/
    NOT_PREFERRED

}
