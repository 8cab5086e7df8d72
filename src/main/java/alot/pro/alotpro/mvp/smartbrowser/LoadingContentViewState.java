/*
 * Records and forwards calls on TemplateInputView for a Moxy presenter. Each interface method
 * wraps its call and arguments in a command, passes it to the command queue's beforeApply, calls
 * the same method on every attached view, then calls afterApply. Every command here uses
 * AddToEndSingleStrategy, so the queue keeps at most one command of each class. A view that
 * attaches later gets the latest save result, progress, input and error calls reapplied through
 * each command's apply. The order beforeApply, view loop, afterApply lets calls made while no view
 * is attached still reach views later.
 */
package alot.pro.alotpro.mvp.smartbrowser;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class LoadingContentViewState extends MvpViewState<TemplateInputView> implements TemplateInputView {

    @Override
    public void showSaveSuccess(boolean b) {
        // The boolean is captured in the command so the same value can be replayed; for example,
        // calls with true then false leave only the false command queued.
        ShowSuccessDialogCommand command = new ShowSuccessDialogCommand(b);
        // beforeApply runs before the view check so the queue is updated even with no view
        // attached; AddToEndSingleStrategy first removes any queued ShowSuccessDialogCommand and
        // then appends this one at the end.
        viewCommands.beforeApply(command);

        // With no view attached the call stops here and afterApply is skipped; the queued command
        // is applied when a view attaches.
        if (hasNotView()) return;

        for (TemplateInputView view : views) {
            view.showSaveSuccess(b);
        }

        // For AddToEndSingleStrategy afterApply leaves the command in the queue, so views
        // attaching later still receive showSaveSuccess.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideLoadingViewCommand command = new HideLoadingViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TemplateInputView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSaveError() {
        ShowContentCommand command = new ShowContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TemplateInputView view : views) {
            view.showSaveError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void disableInputs() {
        ShowLoadingViewCommand command = new ShowLoadingViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TemplateInputView view : views) {
            view.disableInputs();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        HideContentCommand command = new HideContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TemplateInputView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRetryMessage() {
        ShowErrorDialogCommand command = new ShowErrorDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TemplateInputView view : views) {
            view.showRetryMessage();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Command classes are inner, non-static classes, so each instance holds a reference to this
     * view state; the queue calls apply when replaying to a newly attached view.
     */
    public class ShowErrorDialogCommand extends ViewCommand<TemplateInputView> {
        ShowErrorDialogCommand() {
            // The string is the command's tag; AddToEndSingleStrategy matches queued commands by
            // class, not by this tag.
            super("showErrorDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplateInputView mvpView) {
            mvpView.showRetryMessage();
        }
    }

    public class ShowSuccessDialogCommand extends ViewCommand<TemplateInputView> {
        /**
         * Kept so the original argument is passed again to showSaveSuccess on replay.
         */
        public final boolean b;

        ShowSuccessDialogCommand(boolean b) {
            super("showSuccessDialog", AddToEndSingleStrategy.class);
            this.b = b;
        }

        @Override
        public void apply(TemplateInputView mvpView) {
            mvpView.showSaveSuccess(b);
        }
    }

    public class ShowLoadingViewCommand extends ViewCommand<TemplateInputView> {
        ShowLoadingViewCommand() {
            super("showLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplateInputView mvpView) {
            mvpView.disableInputs();
        }
    }

    /**
     * This is a different class from HideContentCommand, so hideProgress does not remove a queued
     * showProgress. Both stay queued in the order of their latest calls: showProgress,
     * hideProgress, showProgress replays as hideProgress then showProgress.
     */
    public class HideLoadingViewCommand extends ViewCommand<TemplateInputView> {
        HideLoadingViewCommand() {
            super("hideLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplateInputView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class HideContentCommand extends ViewCommand<TemplateInputView> {
        HideContentCommand() {
            super("hideContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplateInputView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowContentCommand extends ViewCommand<TemplateInputView> {
        ShowContentCommand() {
            super("showContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplateInputView mvpView) {
            mvpView.showSaveError();
        }
    }
}
