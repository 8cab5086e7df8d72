/*
 * Declares one contract operation for loading sections, taking no arguments and returning nothing.
 */
package alot.pro.alotpro.mvp.newintro.presenter

interface SubcategoryContract {
    fun loadSections()
}
