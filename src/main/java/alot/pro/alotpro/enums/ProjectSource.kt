/*
 * Three project sources: new, favourite and deleted, with no data.
 */
package alot.pro.alotpro.enums

enum class ProjectSource {
    NEW, FAVOURITE, DELETED
}
