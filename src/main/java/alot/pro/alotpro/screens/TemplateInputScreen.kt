/*
 * Forwards a template id plus layout title and body strings, in constructor order, to
 * TemplateInputFragment.newInstance on every getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.TemplateInputFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class TemplateInputScreen(
        private val templateId: Int,
        private val layoutTitle: String,
        private val layoutBody: String
) : Screen() {
    override fun getFragment(): Fragment = TemplateInputFragment.newInstance(templateId, layoutTitle, layoutBody)
}
