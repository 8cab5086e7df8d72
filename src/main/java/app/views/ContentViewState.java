/*
 * Records each ProfileView call as a Moxy command and forwards it to every attached view, so a
 * view that attaches later can be brought to the same state by replaying the recorded commands.
 * Every public method runs the same order: build the command, record it with
 * viewCommands.beforeApply, return early when no view is attached, call the method on each view,
 * then call afterApply. All six commands use AddToEndSingleStrategy, and the inner classes replay
 * the call through apply, with its argument in the case of setLoading.
 */
package app.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Records view commands and replays them to the attached views.
 */
public class ContentViewState extends MvpViewState<ProfileView> implements ProfileView {

    @Override
    public void showDrafts() {
        // Recording the command drops any earlier ShowLoadingView still queued and appends this
        // one, so a later view gets showDrafts at most once, placed after the other queued
        // commands.
        ShowLoadingView showDraftsCommand = new ShowLoadingView();
        viewCommands.beforeApply(showDraftsCommand);

        // With no view attached, the command stays recorded for replay on attach; returning here
        // also skips delivery and afterApply.
        if (hasNotView()) {
            return;
        }

        for(ProfileView view : views) {
            view.showDrafts();
        }

        // afterApply makes no change under AddToEndSingleStrategy, so the delivered command stays
        // queued for views that attach later.
        viewCommands.afterApply(showDraftsCommand);
    }

    @Override
    public void showCompleted() {
        ShowContent showCompletedCommand = new ShowContent();
        viewCommands.beforeApply(showCompletedCommand);

        if (hasNotView()) {
            return;
        }

        for(ProfileView view : views) {
            view.showCompleted();
        }

        viewCommands.afterApply(showCompletedCommand);
    }

    @Override
    public void hideKeyboard() {
        HideContent hideKeyboardCommand = new HideContent();
        viewCommands.beforeApply(hideKeyboardCommand);

        if (hasNotView()) {
            return;
        }

        for(ProfileView view : views) {
            view.hideKeyboard();
        }

        viewCommands.afterApply(hideKeyboardCommand);
    }

    @Override
    public void showEmptyState() {
        ShowErrorDialog showEmptyStateCommand = new ShowErrorDialog();
        viewCommands.beforeApply(showEmptyStateCommand);

        if (hasNotView()) {
            return;
        }

        for(ProfileView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(showEmptyStateCommand);
    }

    @Override
    public void close() {
        HideLoadingView closeCommand = new HideLoadingView();
        viewCommands.beforeApply(closeCommand);

        if (hasNotView()) {
            return;
        }

        for(ProfileView view : views) {
            view.close();
        }

        viewCommands.afterApply(closeCommand);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The flag is stored in the command so a replay passes the same value: setLoading(true)
        // then setLoading(false) leaves only the false ShowSuccessDialog queued, since both calls
        // build the same class.
        ShowSuccessDialog setLoadingCommand = new ShowSuccessDialog(isLoading);
        viewCommands.beforeApply(setLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for(ProfileView view : views) {
            view.setLoading(isLoading);
        }

        viewCommands.afterApply(setLoadingCommand);
    }

    public class ShowContent extends ViewCommand<ProfileView> {
        ShowContent() {
            super("showContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showCompleted();
        }
    }

    public class HideContent extends ViewCommand<ProfileView> {
        HideContent() {
            super("hideContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    public class HideLoadingView extends ViewCommand<ProfileView> {
        HideLoadingView() {
            super("hideLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.close();
        }
    }

    public class ShowLoadingView extends ViewCommand<ProfileView> {
        ShowLoadingView() {
            super("showLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showDrafts();
        }
    }

    public class ShowErrorDialog extends ViewCommand<ProfileView> {
        ShowErrorDialog() {
            super("showErrorDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showEmptyState();
        }
    }

    public class ShowSuccessDialog extends ViewCommand<ProfileView> {
        /**
         * Fixed at construction; apply hands it back to setLoading on every replay.
         */
        public final boolean isLoading;

        ShowSuccessDialog(boolean isLoading) {
            super("showSuccessDialog", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }
}
