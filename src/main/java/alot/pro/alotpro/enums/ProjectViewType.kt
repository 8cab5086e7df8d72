/*
 * Two list row kinds, project and ad, with ordinals 0 and 1.
 */
package alot.pro.alotpro.enums

enum class ProjectViewType {
    VIEW_TYPE_PROJECT,
    VIEW_TYPE_ADS
}
