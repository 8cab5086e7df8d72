/*
 * Nine steps in lowerCamel names; name() returns each exactly as written.
 */
package alot.pro.alotpro.enums

enum class Step {
    registerOnSite,
    socialNetworkLogin,
    readWiki,
    readQA,
    configNotifications,
    runOnboarding,
    offerToTakeAProject,
    addToFavorite,
    fillPortfolio
}
