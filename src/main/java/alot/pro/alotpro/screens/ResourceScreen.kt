/*
 * Passes an Int resource id to StoreDetailFragment.newInstance, giving a new detail fragment per
 * getFragment call.
 */
package alot.pro.alotpro.screens

import app.feed.StoreDetailFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class ResourceScreen(private val resourceId: Int) : Screen() {
    override fun getFragment(): Fragment = StoreDetailFragment.newInstance(resourceId)
}
