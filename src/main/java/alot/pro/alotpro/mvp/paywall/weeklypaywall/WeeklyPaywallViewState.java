/*
 * Records calls from the weekly paywall's presenter so that the views get them now and get the
 * right ones again after reattaching. Each interface method follows the same steps: build a
 * command holding the arguments, call beforeApply so the strategy updates the shared queue,
 * forward the call to every attached view if any, then call afterApply. OneExecutionStateStrategy
 * commands wait in the queue until one delivery and are then removed. AddToEndSingleStrategy
 * commands stay queued, so the latest product and error are shown again each time a view attaches.
 */
package alot.pro.alotpro.mvp.paywall.weeklypaywall;

import alot.pro.alotpro.enums.StorePurchaseType;
import alot.pro.alotpro.model.Product;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class WeeklyPaywallViewState extends MvpViewState<WeeklyPaywallView> implements WeeklyPaywallView {

    @Override
    public void showSubscription(int index, StorePurchaseType purchaseType, String
            storeProductId, String priceSting, boolean isInstallments, float weeklyInstallmentPrice) {
        OpenPurchaseCommand command = new OpenPurchaseCommand(index, purchaseType,
                storeProductId, priceSting, isInstallments, weeklyInstallmentPrice);

        // beforeApply runs before the view check, so under OneExecutionStateStrategy the purchase
        // request is queued even when no view is attached.
        viewCommands.beforeApply(command);

        // The early return skips afterApply, which leaves a one-execution command in the queue;
        // the next attached view receives it once through apply, and afterwards it is removed.
        if (hasNotView()) {
            return;
        }

        for (WeeklyPaywallView v : views) {
            v.showSubscription(index, purchaseType, storeProductId, priceSting, isInstallments, weeklyInstallmentPrice);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String errorMessage) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(errorMessage);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (WeeklyPaywallView v : views) {
            v.showError(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // The hideLoading call is recorded under the command type SmoothScrollCommand with the tag
        // "startSmoothScrolling", so the tag must be read as it stands and not matched to the
        // method name.
        SmoothScrollCommand command = new SmoothScrollCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (WeeklyPaywallView v : views) {
            v.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showContent() {
        // showContent is carried by ActivateLaterCommand, tagged "setActivateLaterButton"; being
        // one-execution, a call made while no view is attached is shown once on the next attach.
        ActivateLaterCommand command = new ActivateLaterCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (WeeklyPaywallView v : views) {
            v.showContent();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProduct(Product product) {
        // The product command stays queued after delivery, so a view recreated later, for example
        // after rotation, has showProduct applied again with the last product passed.
        SetWeeklyButtonCommand command = new SetWeeklyButtonCommand(product);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (WeeklyPaywallView v : views) {
            v.showProduct(product);
        }

        viewCommands.afterApply(command);
    }

    public class ActivateLaterCommand extends ViewCommand<WeeklyPaywallView> {
        ActivateLaterCommand() {
            super("setActivateLaterButton", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WeeklyPaywallView view) {
            view.showContent();
        }
    }

    /**
     * Unlike the trial paywall's SkipStrategy, this purchase command is kept until it is delivered
     * once, so a request made while no view is attached is not lost.
     */
    public class OpenPurchaseCommand extends ViewCommand<WeeklyPaywallView> {
        public final int index;
        public final StorePurchaseType purchaseType;
        public final String storeProductId;
        public final String priceSting;
        public final boolean isInstallments;
        public final float weeklyInstallmentPrice;

        OpenPurchaseCommand(int index, StorePurchaseType purchaseType, String storeProductId, String priceSting,
                            boolean isInstallments, float weeklyInstallmentPrice) {
            super("openPurchaseActivity", OneExecutionStateStrategy.class);
            this.index = index;
            this.purchaseType = purchaseType;
            this.storeProductId = storeProductId;
            this.priceSting = priceSting;
            this.isInstallments = isInstallments;
            this.weeklyInstallmentPrice = weeklyInstallmentPrice;
        }

        @Override
        public void apply(WeeklyPaywallView view) {
            view.showSubscription(index, purchaseType, storeProductId,
                    priceSting, isInstallments, weeklyInstallmentPrice);
        }
    }

    public class SmoothScrollCommand extends ViewCommand<WeeklyPaywallView> {
        SmoothScrollCommand() {
            super("startSmoothScrolling", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WeeklyPaywallView view) {
            view.hideLoading();
        }
    }

    /**
     * Under AddToEndSingleStrategy a new error replaces the queued earlier one of the same kind
     * and is added at the end. After errors "A" then "B", only "B" is replayed on reattach.
     */
    public class ShowErrorMessageCommand extends ViewCommand<WeeklyPaywallView> {

        public final String errorMessage;

        ShowErrorMessageCommand(String errorMessage) {
            super("showErrorMessage", AddToEndSingleStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(WeeklyPaywallView view) {
            view.showError(errorMessage);
        }
    }


    /**
     * The Product is stored as passed. Any change made to it before a replay shows up when apply
     * reruns showProduct.
     */
    public class SetWeeklyButtonCommand extends ViewCommand<WeeklyPaywallView> {

        public final Product product;

        SetWeeklyButtonCommand(Product product) {
            super("setWeeklyButton", AddToEndSingleStrategy.class);
            this.product = product;
        }

        @Override
        public void apply(WeeklyPaywallView view) {
            view.showProduct(product);
        }
    }
}
