/*
 * Queues and forwards PaywallV3View calls through a Moxy view state. Each method wraps its
 * arguments in a command, hands it to viewCommands.beforeApply, and stops if no view is attached;
 * otherwise it calls every attached view before afterApply. The weekly product, monthly trial
 * product and error message keep only their newest command and replay it to views that attach
 * later. The purchase option, product display and progress hiding stay queued until a view has run
 * them once, and are then removed.
 */
package alot.pro.alotpro.mvp.paywall.paywallV3;

import alot.pro.alotpro.enums.StorePurchaseType;
import alot.pro.alotpro.model.Product;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PaywallV3ViewState extends MvpViewState<PaywallV3View> implements PaywallV3View {

    @Override
    public void showWeeklyProduct(Product product) {
        // The command stores the Product reference itself, so a later replay shows the object as
        // it is at that time.
        SetWeeklyButtonCommand command = new SetWeeklyButtonCommand(product);

        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV3View view: this.views) {
            view.showWeeklyProduct(product);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMonthlyTrialProduct(Product product) {
        SetMonthlyTrialButtonCommand command = new SetMonthlyTrialButtonCommand(product);

        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV3View view: this.views) {
            view.showMonthlyTrialProduct(product);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showError(String errorMessage) {
        // A newer error replaces any queued one with the same tag, so a reattaching view sees only
        // the last message. It sees that message again on every reattach, because
        // AddToEndSingleStrategy does not remove commands once they are applied.
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(errorMessage);

        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV3View view: this.views) {
            view.showError(errorMessage);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showPurchaseOption(int requestCode, String description, StorePurchaseType purchaseType, String productId, boolean needSubscribe, float price) {
        // Unlike startPurchase in PaywallV1ViewState, this command uses OneExecutionStateStrategy,
        // so a purchase option requested while no view is attached waits and runs on the next
        // attach.
        OpenPurchaseActivityCommand command = new OpenPurchaseActivityCommand(requestCode, description, purchaseType, productId, needSubscribe, price);

        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV3View view: this.views) {
            view.showPurchaseOption(requestCode, description, purchaseType, productId, needSubscribe, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProducts() {
        // Commands under OneExecutionStateStrategy are not merged. If three showProducts calls
        // arrive while detached, the queue holds three entries, and all three run on attach.
        SetActivateLaterButtonCommand command = new SetActivateLaterButtonCommand();

        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV3View view: this.views) {
            view.showProducts();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // afterApply removes this command once the views have run it, so a later reattach does not
        // hide the progress again.
        StartSmoothScrollingCommand command = new StartSmoothScrollingCommand();

        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV3View view: this.views) {
            view.hideProgress();
        }

        this.viewCommands.afterApply(command);
    }

    public class SetWeeklyButtonCommand extends ViewCommand<PaywallV3View> {
        public final Product product;

        SetWeeklyButtonCommand(Product product) {
            // The weekly and monthly trial commands use different tags, so each keeps its own
            // latest product rather than replacing the other.
            super("setWeeklyButton", AddToEndSingleStrategy.class);

            this.product = product;
        }

        @Override
        public void apply(PaywallV3View mvpView) {
            mvpView.showWeeklyProduct(product);
        }
    }

    public class SetMonthlyTrialButtonCommand extends ViewCommand<PaywallV3View> {
        public final Product product;

        SetMonthlyTrialButtonCommand(Product product) {
            super("setMonthlyTrialButton", AddToEndSingleStrategy.class);

            this.product = product;
        }

        @Override
        public void apply(PaywallV3View mvpView) {
            mvpView.showMonthlyTrialProduct(product);
        }
    }

    public class ShowErrorMessageCommand extends ViewCommand<PaywallV3View> {
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", AddToEndSingleStrategy.class);

            this.message = message;
        }

        @Override
        public void apply(PaywallV3View mvpView) {
            mvpView.showError(message);
        }
    }

    public class OpenPurchaseActivityCommand extends ViewCommand<PaywallV3View> {
        public final int requestCode;
        public final String productId;
        public final StorePurchaseType purchaseType;
        public final String productDescription;
        public final boolean isTrial;
        public final float discount;

        /**
         * The parameter order differs from showPurchaseOption: the second argument, description,
         * lands in productId, and the fourth, productId, lands in productDescription. apply hands
         * them back in the same positions, so the view receives the values in their original
         * order.
         */
        OpenPurchaseActivityCommand(int requestCode, String productId, StorePurchaseType purchaseType, String productDescription, boolean isTrial, float discount) {
            super("openPurchaseActivity", OneExecutionStateStrategy.class);

            this.requestCode = requestCode;
            this.productId = productId;
            this.purchaseType = purchaseType;
            this.productDescription = productDescription;
            this.isTrial = isTrial;
            this.discount = discount;
        }

        @Override
        public void apply(PaywallV3View mvpView) {
            mvpView.showPurchaseOption(requestCode, productId, purchaseType, productDescription, isTrial, discount);
        }
    }

    public class StartSmoothScrollingCommand extends ViewCommand<PaywallV3View> {
        StartSmoothScrollingCommand() {
            super("startSmoothScrolling", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallV3View mvpView) {
            mvpView.hideProgress();
        }
    }

    public class SetActivateLaterButtonCommand extends ViewCommand<PaywallV3View> {
        SetActivateLaterButtonCommand() {
            super("setActivateLaterButton", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallV3View mvpView) {
            mvpView.showProducts();
        }
    }
}
