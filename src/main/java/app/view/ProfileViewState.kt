/*
 * Keeps the last call of each ProfileView method, replayed in order of last use.
 */
package app.view

class ProfileViewState : TaggedViewState<ProfileView>(), ProfileView {
    override fun showWelcome() = command("showWelcome") { it.showWelcome() }
    override fun showNoNetwork() = command("showNoNetwork") { it.showNoNetwork() }
    override fun hideWelcome() = command("hideWelcome") { it.hideWelcome() }
}
