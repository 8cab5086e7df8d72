/*
 * Names six ad component kinds as plain constants with no fields or behaviour.
 */
package alot.pro.alotpro.enums

enum class AlotAdsComponentTypes {
    AdsButton, AdsBackground, AdsImage, AdsTextBox, AdsTitle, AdsSubtitle
}
