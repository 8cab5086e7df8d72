/*
 * Moxy view state for StatusView with three argument-free calls for progress, failure and success.
 * Each call is recorded in viewCommands before delivery, forwarded to every attached view, then
 * passed to afterApply. Only delivery is skipped when no view is attached. Each call has its own
 * command class under AddToEndSingleStrategy, so the queue can hold one of each at once. A view
 * that attaches later replays them in the order of their latest calls.
 */
package alot.pro.alotpro.presentation.views.state;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class LoadingViewState extends MvpViewState<StatusView> implements StatusView {

    @Override
    public void showProgress() {
        ShowLoadingNoInternetViewCommand command = new ShowLoadingNoInternetViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StatusView resultsView : views) {
            resultsView.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFailure() {
        ShowReconnectViewCommand command = new ShowReconnectViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StatusView resultsView : views) {
            resultsView.showFailure();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSuccess() {
        // After showProgress then showSuccess, both commands stay queued, so a newly attached view
        // replays progress first and applies success last.
        ShowLoadingFailureViewCommand command = new ShowLoadingFailureViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (StatusView resultsView : views) {
            resultsView.showSuccess();
        }

        viewCommands.afterApply(command);
    }


    public class ShowLoadingFailureViewCommand extends ViewCommand<StatusView> {

        ShowLoadingFailureViewCommand() {
            super("showLoadingFailureView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(StatusView view) {
            view.showSuccess();
        }
    }

    public class ShowLoadingNoInternetViewCommand extends ViewCommand<StatusView> {


        ShowLoadingNoInternetViewCommand() {
            super("showLoadingNoInternetView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(StatusView view) {
            view.showProgress();
        }
    }

    public class ShowReconnectViewCommand extends ViewCommand<StatusView> {


        ShowReconnectViewCommand() {
            super("showReconnectView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(StatusView view) {
            view.showFailure();
        }
    }
}
