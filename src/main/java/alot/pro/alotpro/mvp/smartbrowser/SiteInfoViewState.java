/*
 * Records each presenter call on SiteInfoView as a Moxy ViewCommand and forwards it to every
 * attached view. It keeps the command in the shared queue, so a view attached later is replayed
 * into the same state. Every method builds a command, runs beforeApply, returns if no view is
 * attached, and otherwise calls each view before afterApply. All six commands use
 * AddToEndSingleStrategy, so the queue keeps just the newest instance of each command class.
 */
package alot.pro.alotpro.mvp.smartbrowser;

import alot.pro.alotpro.model.SiteInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SiteInfoViewState extends MvpViewState<SiteInfoView> implements SiteInfoView {


    @Override
    public void showSiteLoading() {
        // Each command is paired with a method by its apply, not its name. HideLoadingCommand
        // replays showSiteLoading, ShowErrorViewCommand replays hideSiteLoading,
        // ShowLoadingCommand replays showNoSites, and HideErrorViewCommand replays hideNoSites.
        SiteInfoViewState.HideLoadingCommand hideLoadingCommand = new SiteInfoViewState.HideLoadingCommand();
        viewCommands.beforeApply(hideLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (SiteInfoView view : views) {
            view.showSiteLoading();
        }

        viewCommands.afterApply(hideLoadingCommand);
    }

    @Override
    public void hideSiteLoading() {
        // Loading on and off use separate classes, so showSiteLoading then hideSiteLoading with no
        // view attached replays both in that order. A new view ends with loading hidden.
        SiteInfoViewState.ShowErrorViewCommand showErrorViewCommand = new SiteInfoViewState.ShowErrorViewCommand();
        viewCommands.beforeApply(showErrorViewCommand);

        if (hasNotView()) {
            return;
        }

        for (SiteInfoView view : views) {
            view.hideSiteLoading();
        }

        viewCommands.afterApply(showErrorViewCommand);
    }

    @Override
    public void showNoSites() {
        SiteInfoViewState.ShowLoadingCommand showLoadingCommand = new SiteInfoViewState.ShowLoadingCommand();
        viewCommands.beforeApply(showLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (SiteInfoView view : views) {
            view.showNoSites();
        }

        viewCommands.afterApply(showLoadingCommand);
    }

    @Override
    public void hideNoSites() {
        // The same holds for showNoSites and hideNoSites: whichever of the two was called last is
        // replayed last.
        SiteInfoViewState.HideErrorViewCommand hideErrorViewCommand = new SiteInfoViewState.HideErrorViewCommand();
        viewCommands.beforeApply(hideErrorViewCommand);

        if (hasNotView()) {
            return;
        }

        for (SiteInfoView view : views) {
            view.hideNoSites();
        }

        viewCommands.afterApply(hideErrorViewCommand);
    }

    @Override
    public void showSiteInfo(SiteInfo currentSite, boolean disableSiteInfo) {
        // The command captures both arguments. A second showSiteInfo replaces the first command,
        // so only the latest site and flag are replayed.
        SiteInfoViewState.ShowContentCommand showContentCommand = new SiteInfoViewState.ShowContentCommand(currentSite, disableSiteInfo);
        viewCommands.beforeApply(showContentCommand);

        if (hasNotView()) {
            return;
        }

        for (SiteInfoView view : views) {
            view.showSiteInfo(currentSite, disableSiteInfo);
        }

        viewCommands.afterApply(showContentCommand);
    }

    @Override
    public void setFavorite(boolean disableSiteInfo) {
        // setFavorite(true) then setFavorite(false) leaves only the false command queued. It is a
        // separate class from ShowContentCommand, so if setFavorite was called after showSiteInfo,
        // replay applies setFavorite's value last.
        SiteInfoViewState.UpdateDisableSiteInfoCheckboxCommand updateDisableSiteInfoCheckboxCommand = new SiteInfoViewState.UpdateDisableSiteInfoCheckboxCommand(disableSiteInfo);
        viewCommands.beforeApply(updateDisableSiteInfoCheckboxCommand);

        if (hasNotView()) {
            return;
        }

        for (SiteInfoView view : views) {
            view.setFavorite(disableSiteInfo);
        }

        viewCommands.afterApply(updateDisableSiteInfoCheckboxCommand);
    }

    public class UpdateDisableSiteInfoCheckboxCommand extends ViewCommand<SiteInfoView> {
        public final boolean disableSiteInfo;

        UpdateDisableSiteInfoCheckboxCommand(boolean disableSiteInfo) {
            super("updateDisableSiteInfoCheckbox", AddToEndSingleStrategy.class);

            this.disableSiteInfo = disableSiteInfo;
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.setFavorite(this.disableSiteInfo);
        }
    }

    public class HideErrorViewCommand extends ViewCommand<SiteInfoView> {
        HideErrorViewCommand() {
            super("hideErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.hideNoSites();
        }
    }

    public class ShowErrorViewCommand extends ViewCommand<SiteInfoView> {
        ShowErrorViewCommand() {
            super("showErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.hideSiteLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<SiteInfoView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showSiteLoading();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<SiteInfoView> {
        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showNoSites();
        }
    }

    public class ShowContentCommand extends ViewCommand<SiteInfoView> {
        public final SiteInfo siteInfo;
        public final boolean disableSiteInfo;

        ShowContentCommand(SiteInfo siteInfo, boolean disableSiteInfo) {
            super("showContent", AddToEndSingleStrategy.class);

            this.siteInfo = siteInfo;
            this.disableSiteInfo = disableSiteInfo;
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showSiteInfo(this.siteInfo, this.disableSiteInfo);
        }
    }
}
