package app.ui.theme

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.view.ContextThemeWrapper

class LazyResourcesContextWrapper(baseContext: Context, themeResId: Int) : ContextThemeWrapper(baseContext, themeResId) {
    // The base resources are wrapped once, on first access
    private val resourcesLazy = lazy { ResourcesWrapper(super.getResources()) }

    /**
     * Every call returns the same ResourcesWrapper, since the lazy value is created only once.
     */
    override fun getResources(): Resources = resourcesLazy.value
}
