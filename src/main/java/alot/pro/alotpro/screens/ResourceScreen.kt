package alot.pro.alotpro.screens

import alot.pro.alotpro.ui.fragment.StoreDetailFragment

import androidx.fragment.app.Fragment

import j.a.a.h.a.b

/**
 * resourceId opens StoreDetailFragment; screen and fragment names differ.
 */
class ResourceScreen(private val resourceId: Int) : b() {
    override fun c(): Fragment = StoreDetailFragment.newInstance(resourceId)
}
