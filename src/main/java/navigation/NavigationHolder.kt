package navigation

/**
 * The app's navigation: one router, and the holder where the resumed activity sets its navigator.
 */
class NavigationHolder<T : Router> private constructor(val router: T) {

    val navigatorHolder: NavigatorHolder
        get() = router.navigatorHolder

    companion object {
        @JvmStatic
        fun create(): NavigationHolder<Router> = NavigationHolder(Router())
    }
}
