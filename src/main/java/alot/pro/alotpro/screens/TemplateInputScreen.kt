package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.smartbrowser.TemplateInputFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * All three values reach the fragment unchanged, in constructor order.
 */
class TemplateInputScreen(
        private val templateId: Int,
        private val layoutTitle: String,
        private val layoutBody: String
) : b() {
    override fun c(): Fragment = TemplateInputFragment.newInstance(templateId, layoutTitle, layoutBody)
}
