/*
 * Records each presenter call on RatingView as a Moxy ViewCommand and forwards it to every
 * attached view, so a view attached later is replayed into the same state. Every method builds its
 * command and hands it to the shared viewCommands queue through beforeApply. It returns if no view
 * is attached, and otherwise calls each view before afterApply.
 */
package alot.pro.alotpro.mvp.rating;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class RatingViewState extends MvpViewState<RatingView> implements RatingView {

    
    @Override
    public void hideLoading() {
        // beforeApply runs before the view check, so a hide issued while no view is attached still
        // reaches the next view. AddToEndSingleStrategy first removes any earlier
        // HideLoadingCommand, so the queue holds at most one.
        RatingViewState.HideLoadingCommand hideLoadingCommand = new RatingViewState.HideLoadingCommand();
        viewCommands.beforeApply(hideLoadingCommand);

        // Returning here skips afterApply and leaves the command queued for replay when a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (RatingView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(hideLoadingCommand);
    }

    @Override
    public void showRatingSent() {
        RatingViewState.RatingSendSuccessCommand ratingSendSuccessCommand = new RatingViewState.RatingSendSuccessCommand();
        viewCommands.beforeApply(ratingSendSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (RatingView view : views) {
            view.showRatingSent();
        }

        viewCommands.afterApply(ratingSendSuccessCommand);
    }

    @Override
    public void showError(String error) {
        // OneExecutionStateStrategy queues the error, and afterApply removes it once the views
        // have shown it, so reattaching a view does not repeat the message. With no view attached
        // it waits in the queue until one attaches.
        RatingViewState.ShowToastCommand showToastCommand = new RatingViewState.ShowToastCommand(error);
        viewCommands.beforeApply(showToastCommand);

        if (hasNotView()) {
            return;
        }

        for (RatingView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showToastCommand);
    }

    @Override
    public void showLoading() {
        RatingViewState.StartLoadingCommand startLoadingCommand = new RatingViewState.StartLoadingCommand();
        viewCommands.beforeApply(startLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (RatingView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(startLoadingCommand);
    }

    public class StartLoadingCommand extends ViewCommand<RatingView> {
        StartLoadingCommand() {
            super("startLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RatingView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ShowToastCommand extends ViewCommand<RatingView> {
        public final String error;

        ShowToastCommand(String error) {
            super("showToast", OneExecutionStateStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(RatingView mvpView) {
            mvpView.showError(this.error);
        }
    }

    public class RatingSendSuccessCommand extends ViewCommand<RatingView> {
        RatingSendSuccessCommand() {
            super("onRatingSendSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RatingView mvpView) {
            mvpView.showRatingSent();
        }
    }

    public class HideLoadingCommand extends ViewCommand<RatingView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RatingView mvpView) {
            mvpView.hideLoading();
        }
    }
}
