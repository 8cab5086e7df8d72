/*
 * Moxy view state for SiteListView that records each call as a command, forwards it to every
 * attached view and keeps it for replay to views attached later. The loading flag, the full site
 * list and the favorite list each have their own command class under AddToEndSingleStrategy. The
 * queue therefore holds at most one of each and replaces older ones. Calls made with no view
 * attached are still recorded.
 */
package alot.pro.alotpro.presentation.views.state;

import alot.pro.alotpro.enums.Site;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SitesViewState extends MvpViewState<SiteListView> implements SiteListView {
    @Override
    public void showLoading(boolean visible) {
        UpdateSitesChooseButtonCommand command = new UpdateSitesChooseButtonCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SiteListView resultsView : views) {
            resultsView.showLoading(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSites(List<? extends Site> sites) {
        // The list is stored by reference, not copied, so a replay shows the list's contents as
        // they are at replay time.
        AddNewSitesCommand command = new AddNewSitesCommand(sites);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SiteListView resultsView : views) {
            resultsView.showSites(sites);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFavoriteSites(List<? extends Site> sites) {
        // showFavoriteSites uses a separate command from showSites, so setting favorites never
        // drops the queued full list. Both replay, in the order of their latest calls.
        UpdateSitesCommand command = new UpdateSitesCommand(sites);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SiteListView resultsView : views) {
            resultsView.showFavoriteSites(sites);
        }

        viewCommands.afterApply(command);
    }


    public class UpdateSitesChooseButtonCommand extends ViewCommand<SiteListView> {

        public final boolean visible;

        UpdateSitesChooseButtonCommand(boolean visible) {
            super("updateChooseButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SiteListView view) {
            view.showLoading(visible);
        }
    }

    public class AddNewSitesCommand extends ViewCommand<SiteListView> {

        public final List<? extends Site> sites;

        AddNewSitesCommand(List<? extends Site> sites) {
            super("addNewSites", AddToEndSingleStrategy.class);
            this.sites = sites;
        }

        @Override
        public void apply(SiteListView view) {
            view.showSites(sites);
        }
    }

    public class UpdateSitesCommand extends ViewCommand<SiteListView> {

        public final List<? extends Site> sites;

        UpdateSitesCommand(List<? extends Site> sites) {
            super("updateSites", AddToEndSingleStrategy.class);
            this.sites = sites;
        }

        @Override
        public void apply(SiteListView view) {
            view.showFavoriteSites(sites);
        }
    }
}
