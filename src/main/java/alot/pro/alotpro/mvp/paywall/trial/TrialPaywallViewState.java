/*
 * Keeps the trial paywall's purchase request from being replayed. showTrialSubscription wraps its
 * arguments in an OpenPurchaseCommand and hands it to the Moxy command queue. It then forwards the
 * call to every attached view and finalizes the command. Because the command uses SkipStrategy,
 * the queue stores nothing, so a call made while no view is attached is dropped instead of being
 * delivered when a view attaches later.
 */
package alot.pro.alotpro.mvp.paywall.trial;

import alot.pro.alotpro.enums.StorePurchaseType;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public class TrialPaywallViewState extends MvpViewState<TrialView> implements TrialView {
    @Override
    public void showTrialSubscription(int index, alot.pro.alotpro.enums.StorePurchaseType purchaseType, String storeProductId, String priceSting, boolean isInstallments, float weeklyInstallmentPrice) {
        OpenPurchaseCommand command = new OpenPurchaseCommand(index, purchaseType, storeProductId, priceSting, isInstallments, weeklyInstallmentPrice);

        // beforeApply must run before the early return, because it is where the strategy decides
        // what to keep; under SkipStrategy it keeps nothing.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply and the view loop; with nothing queued, the purchase
        // request is lost when no view is attached.
        if (hasNotView()) {
            return;
        }

        for (TrialView v : views) {
            v.showTrialSubscription(index, purchaseType, storeProductId, priceSting, isInstallments, weeklyInstallmentPrice);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The public final fields give an unchangeable snapshot of the six arguments, which apply
     * passes back in the same order.
     */
    public class OpenPurchaseCommand extends ViewCommand<TrialView> {
        public final int index;
        public final StorePurchaseType purchaseType;
        public final String storeProductId;
        public final String priceSting;
        public final boolean isInstallments;
        public final float weeklyInstallmentPrice;

        OpenPurchaseCommand(int index, StorePurchaseType purchaseType, String storeProductId, String priceSting, boolean isInstallments, float weeklyInstallmentPrice) {
            // The tag names the command in the queue; SkipStrategy means the command is never
            // added, so it is never replayed to a reattached view.
            super("openPurchaseActivity", SkipStrategy.class);
            this.index = index;
            this.purchaseType = purchaseType;
            this.storeProductId = storeProductId;
            this.priceSting = priceSting;
            this.isInstallments = isInstallments;
            this.weeklyInstallmentPrice = weeklyInstallmentPrice;
        }

        @Override
        public void apply(TrialView view) {
            view.showTrialSubscription(index, purchaseType, storeProductId, priceSting, isInstallments, weeklyInstallmentPrice);
        }
    }
}
