/*
 * Mirrors each SiteInfoView call as a Moxy command, so the latest view state survives views
 * detaching and reattaching. Every method builds its command and passes it to
 * viewCommands.beforeApply. Only if a view is attached does it call the same method on each view
 * and then call afterApply. All six commands use AddToEndSingleStrategy, so the queue keeps at
 * most one command of each class, placed at the end by its latest call. Show and hide pairs are
 * separate classes, so both can stay queued and replay in queue order.
 */
package app.views;

import alot.pro.alotpro.model.SiteInfo;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SiteInfoViewState extends MvpViewState<SiteInfoView> implements SiteInfoView {
    @Override
    public void showSiteInfo(SiteInfo siteInfo, boolean canFix) {
        // The call is recorded as ShowContentCommand, which keeps both arguments together and
        // replays them as a single showSiteInfo call.
        SiteInfoViewState.ShowContentCommand showContentCommand = new SiteInfoViewState.ShowContentCommand(siteInfo, canFix);
        // beforeApply runs before the loop so the command is queued even while no view is
        // attached; a view that attaches later receives it from the queue.
        this.viewCommands.beforeApply(showContentCommand);
        // hasNotView is true when no view is attached; in that case the command only waits in the
        // queue.
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.showSiteInfo(siteInfo, canFix);
            }

            // For AddToEndSingleStrategy afterApply does nothing, so the command stays queued
            // after delivery.
            this.viewCommands.afterApply(showContentCommand);
        }
    }

    @Override
    public void updateDisableSiteInfoCheckbox(boolean disabled) {
        // The flag is stored as disabled and handed back unchanged on replay.
        SiteInfoViewState.UpdateDisableSiteInfoCheckboxCommand updateDisableSiteInfoCheckboxCommand = new SiteInfoViewState.UpdateDisableSiteInfoCheckboxCommand(disabled);
        // A newer call replaces the queued checkbox command. For example, calling with true and
        // then false leaves only false to replay.
        this.viewCommands.beforeApply(updateDisableSiteInfoCheckboxCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.updateDisableSiteInfoCheckbox(disabled);
            }

            this.viewCommands.afterApply(updateDisableSiteInfoCheckboxCommand);
        }
    }

    @Override
    public void hideLoading() {
        SiteInfoViewState.HideLoadingCommand hideLoadingCommand = new SiteInfoViewState.HideLoadingCommand();
        this.viewCommands.beforeApply(hideLoadingCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.hideLoading();
            }

            this.viewCommands.afterApply(hideLoadingCommand);
        }
    }

    @Override
    public void showErrorView() {
        SiteInfoViewState.ShowErrorViewCommand showErrorViewCommand = new SiteInfoViewState.ShowErrorViewCommand();
        // Error and loading commands are independent classes, so a replay can restore both an
        // error view and a loading state.
        this.viewCommands.beforeApply(showErrorViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.showErrorView();
            }

            this.viewCommands.afterApply(showErrorViewCommand);
        }
    }

    @Override
    public void showLoading() {
        // Example: showLoading, hideLoading, showLoading leaves the queue as HideLoading then
        // ShowLoading, because the second call removes the first; replay therefore ends with
        // loading shown.
        SiteInfoViewState.ShowLoadingCommand showLoadingCommand = new SiteInfoViewState.ShowLoadingCommand();
        this.viewCommands.beforeApply(showLoadingCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.showLoading();
            }

            this.viewCommands.afterApply(showLoadingCommand);
        }
    }

    @Override
    public void hideErrorView() {
        SiteInfoViewState.HideErrorViewCommand hideErrorViewCommand = new SiteInfoViewState.HideErrorViewCommand();
        this.viewCommands.beforeApply(hideErrorViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                SiteInfoView view = (SiteInfoView)iterator.next();
                view.hideErrorView();
            }

            this.viewCommands.afterApply(hideErrorViewCommand);
        }
    }

    /**
     * Carries the flag so it can be replayed; the field is public and final.
     */
    public class UpdateDisableSiteInfoCheckboxCommand extends ViewCommand<SiteInfoView> {
        public final boolean disabled;

        UpdateDisableSiteInfoCheckboxCommand(boolean disabled) {
            super("updateDisableSiteInfoCheckbox", AddToEndSingleStrategy.class);
            this.disabled = disabled;
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.updateDisableSiteInfoCheckbox(this.disabled);
        }
    }

    /**
     * Its apply calls hideErrorView(). Being AddToEndSingle, it stays in the state after it has run.
     */
    public class HideErrorViewCommand extends ViewCommand<SiteInfoView> {
        HideErrorViewCommand() {
            super("hideErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.hideErrorView();
        }
    }

    public class ShowErrorViewCommand extends ViewCommand<SiteInfoView> {
        ShowErrorViewCommand() {
            super("showErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showErrorView();
        }
    }

    public class HideLoadingCommand extends ViewCommand<SiteInfoView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<SiteInfoView> {
        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SiteInfoView mvpView) {
            mvpView.showLoading();
        }
    }

    /**
     * Keeps the SiteInfo reference and the canFix flag as given; replay passes that same object,
     * not a copy.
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
