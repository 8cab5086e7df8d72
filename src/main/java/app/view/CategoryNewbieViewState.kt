/*
 * Replays the last call of each HomeView method in order of last use; after showProgress then
 * hideProgress, both are kept and replayed, so the view ends with progress hidden.
 */
package app.view

import alot.pro.alotpro.model.AlotCategory

class CategoryNewbieViewState : TaggedViewState<HomeView>(), HomeView {
    override fun showEmpty() = command("showEmpty") { it.showEmpty() }
    override fun hideProgress() = command("hideProgress") { it.hideProgress() }
    override fun showProgress() = command("showProgress") { it.showProgress() }
    override fun showRetry() = command("showRetry") { it.showRetry() }
    override fun hideRetry() = command("hideRetry") { it.hideRetry() }
    override fun showItems(items: List<AlotCategory>) = command("showItems") { it.showItems(items) }
    override fun showOffline() = command("showOffline") { it.showOffline() }
}
