/*
 * Records and forwards PaywallView calls for the Moxy view state. Each method wraps its arguments
 * in a ViewCommand, lets the command queue judge it in beforeApply, calls every attached view, and
 * then calls afterApply. Both commands here use SkipStrategy, so they are never stored: a call
 * made while no view is attached is simply lost, and nothing is replayed to a view that attaches
 * later.
 */
package alot.pro.alotpro.mvp.paywall.base;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public class BasePaywallViewState extends MvpViewState<PaywallView> implements PaywallView {
    @Override
    public void showTrialNotFound(int requestCode, String trialTitle) {
        OpenStoreCommand command = new OpenStoreCommand(requestCode, trialTitle);
        this.viewCommands.beforeApply(command);
        // With no attached view the method stops here, and because SkipStrategy did not queue the
        // command, the call is dropped for good.
        if (this.hasNotView()) {
            return;
        }

        for(PaywallView view: this.views) {
            view.showTrialNotFound(requestCode, trialTitle);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void displayError() {
        OpenNewProjectsCommand command = new OpenNewProjectsCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallView view: this.views) {
            view.displayError();
        }

        this.viewCommands.afterApply(command);
    }

    public class OpenStoreCommand extends ViewCommand<PaywallView> {
        public final int requestCode;
        public final String source;
        OpenStoreCommand(int requestCode, String source) {
            super("openStore", SkipStrategy.class);
            this.requestCode = requestCode;
            this.source = source;
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.showTrialNotFound(requestCode, source);
        }
    }

    public class OpenNewProjectsCommand extends ViewCommand<PaywallView> {
        OpenNewProjectsCommand() {
            super("openNewProjects", SkipStrategy.class);
        }

        @Override
        public void apply(PaywallView mvpView) {
            mvpView.displayError();
        }
    }
}
