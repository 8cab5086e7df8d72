package app.views;

import alot.pro.alotpro.model.SiteInfo;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Records every call as a command before forwarding it, so a view attaching later is brought to
 * the same state.
 */
public class SiteInfoViewState extends MvpViewState<SiteInfoView> implements SiteInfoView {
    @Override
    public void showSiteInfo(SiteInfo siteInfo, boolean canFix) {
        SiteInfoViewState.ShowContentCommand showContentCommand = new SiteInfoViewState.ShowContentCommand(siteInfo, canFix);
        // Recorded even without a view. afterApply only runs when views were called.
        this.viewCommands.beforeApply(showContentCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.showSiteInfo(siteInfo, canFix);
            }

            this.viewCommands.afterApply(showContentCommand);
        }
    }

    @Override
    public void setBusy(boolean b) {
        // The flag is stored as enabled and handed back unchanged to setBusy on replay.
        SiteInfoViewState.UpdateDisableSiteInfoCheckboxCommand updateDisableSiteInfoCheckboxCommand = new SiteInfoViewState.UpdateDisableSiteInfoCheckboxCommand(b);
        this.viewCommands.beforeApply(updateDisableSiteInfoCheckboxCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.setBusy(b);
            }

            this.viewCommands.afterApply(updateDisableSiteInfoCheckboxCommand);
        }
    }

    @Override
    public void showLoading() {
        SiteInfoViewState.HideLoadingCommand hideLoadingCommand = new SiteInfoViewState.HideLoadingCommand();
        // showLoading and showNoSite are kept as separate commands, so replay can run both, in the
        // order they were last called.
        this.viewCommands.beforeApply(hideLoadingCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.showLoading();
            }

            this.viewCommands.afterApply(hideLoadingCommand);
        }
    }

    @Override
    public void hideLoading() {
        // hideLoading does not remove a recorded showLoading. Both replay, the newer one last.
        SiteInfoViewState.ShowErrorViewCommand showErrorViewCommand = new SiteInfoViewState.ShowErrorViewCommand();
        this.viewCommands.beforeApply(showErrorViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.hideLoading();
            }

            this.viewCommands.afterApply(showErrorViewCommand);
        }
    }

    @Override
    public void showNoSite() {
        // Only the latest showNoSite call is kept, however often it is issued.
        SiteInfoViewState.ShowLoadingCommand showLoadingCommand = new SiteInfoViewState.ShowLoadingCommand();
        this.viewCommands.beforeApply(showLoadingCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.showNoSite();
            }

            this.viewCommands.afterApply(showLoadingCommand);
        }
    }

    @Override
    public void openSite() {
        // openSite is replayed to every view that attaches later, not just once.
        SiteInfoViewState.HideErrorViewCommand hideErrorViewCommand = new SiteInfoViewState.HideErrorViewCommand();
        this.viewCommands.beforeApply(hideErrorViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.openSite();
            }

            this.viewCommands.afterApply(hideErrorViewCommand);
        }
    }

    public class UpdateDisableSiteInfoCheckboxCommand extends ViewCommand<SiteInfoView> {
        public final boolean enabled;

        UpdateDisableSiteInfoCheckboxCommand(boolean enabled) {
            super("updateDisableSiteInfoCheckbox", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.setBusy(this.enabled);
        }
    }

    /**
     * Its apply calls openSite(). Being AddToEndSingle, it stays in the state after it has run.
     */
    public class HideErrorViewCommand extends ViewCommand<SiteInfoView> {
        HideErrorViewCommand() {
            super("hideErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.openSite();
        }
    }

    public class ShowErrorViewCommand extends ViewCommand<SiteInfoView> {
        ShowErrorViewCommand() {
            super("showErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<SiteInfoView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<SiteInfoView> {
        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showNoSite();
        }
    }

    /**
     * Holds the SiteInfo reference and flag. The newest pair replaces any earlier one.
     */
    public class ShowContentCommand extends ViewCommand<SiteInfoView> {
        public final SiteInfo info;
        public final boolean canFix;

        ShowContentCommand(SiteInfo info, boolean canFix) {
            super("showContent", AddToEndSingleStrategy.class);
            this.info = info;
            this.canFix = canFix;
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showSiteInfo(this.info, this.canFix);
        }
    }
}
