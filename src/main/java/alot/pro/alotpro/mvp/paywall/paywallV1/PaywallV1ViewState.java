/*
 * Buffers PaywallV1View calls in a Moxy view state, so presenter calls survive the view detaching
 * and reattaching. Each method builds a command, registers it with viewCommands.beforeApply, and
 * returns early if no view is attached. Otherwise it forwards the call to every attached view and
 * then calls afterApply. The strategy named in each command's constructor decides replay: the
 * three price commands and the discount command keep only their latest instance and replay it to
 * any newly attached view, hideProgress runs once and is then discarded, and startPurchase is
 * never stored.
 */
package alot.pro.alotpro.mvp.paywall.paywallV1;

import alot.pro.alotpro.enums.StorePurchaseType;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class PaywallV1ViewState extends MvpViewState<PaywallV1View> implements PaywallV1View {
    @Override
    public void showUnlimitedPrice(float price, String currencyCode, Float priceDiscount) {
        ShowUnlimitedPriceCommand command = new ShowUnlimitedPriceCommand(price, currencyCode, priceDiscount);
        // beforeApply must run first. Under AddToEndSingleStrategy it replaces any earlier command
        // with the same tag, so a view attached later receives only the newest price.
        this.viewCommands.beforeApply(command);
        // Returning here leaves the command in the queue, so it is applied when a view attaches.
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV1View view: this.views) {
            view.showUnlimitedPrice(price, currencyCode, priceDiscount);
        }

        // afterApply lets the strategy keep or drop the command now that the views have seen it;
        // AddToEndSingleStrategy keeps it for later replays.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showShortTermPrice(float price, String currencyCode, Float priceDiscount, String skuId) {
        ShowInAppPriceCommand command = new ShowInAppPriceCommand(price, currencyCode, priceDiscount, skuId);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV1View view: this.views) {
            view.showShortTermPrice(price, currencyCode, priceDiscount, skuId);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showSubscriptionPrice(float price, String currencyCode, Float priceDiscount, String skuId) {
        ShowSubscribePriceCommand command = new ShowSubscribePriceCommand(price, currencyCode, priceDiscount, skuId);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV1View view: this.views) {
            view.showSubscriptionPrice(price, currencyCode, priceDiscount, skuId);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void startPurchase(int reason, StorePurchaseType type, String skuId, String sku, boolean needSubscribe, float price) {
        // Under SkipStrategy, a purchase started while no view is attached is lost and cannot be
        // replayed when a view reattaches.
        PurchaseActivityCommand command = new PurchaseActivityCommand(reason, type, skuId, sku, needSubscribe, price);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV1View view: this.views) {
            view.startPurchase(reason, type, skuId, sku, needSubscribe, price);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showDiscount(int discount) {
        ShowMaximumDiscountCommand command = new ShowMaximumDiscountCommand(discount);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV1View view: this.views) {
            view.showDiscount(discount);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Under OneExecutionStateStrategy, a call made while detached waits in the queue and runs
        // on the next attach. afterApply then removes it, so progress is hidden only once.
        StartSmoothScrollingCommand command = new StartSmoothScrollingCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV1View view: this.views) {
            view.hideProgress();
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowUnlimitedPriceCommand extends ViewCommand<PaywallV1View> {
        public final float price;
        public final String currencyCode;
        public final Float priceDiscount;
        ShowUnlimitedPriceCommand(float price, String currencyCode, Float priceDiscount) {
            // AddToEndSingleStrategy compares tags: a second showUnlimitedPrice call replaces this
            // one. The tags of the price commands must stay distinct, or they would overwrite each
            // other.
            super("showUnlimitedPrice", AddToEndSingleStrategy.class);
            this.price = price;
            this.currencyCode = currencyCode;
            this.priceDiscount = priceDiscount;
        }

        @Override
        public void apply(PaywallV1View mvpView) {
            mvpView.showUnlimitedPrice(price, currencyCode, priceDiscount);
        }
    }

    public class ShowInAppPriceCommand extends ViewCommand<PaywallV1View> {
        public final float price;
        public final String currencyCode;
        public final Float priceDiscount;
        public final String skuId;
        ShowInAppPriceCommand(float price, String currencyCode, Float priceDiscount, String skuId) {
            // Replacement depends only on the tag, not on the arguments. For example, two
            // showShortTermPrice calls with different skuId values still leave only the last one
            // queued.
            super("showInAppPrice", AddToEndSingleStrategy.class);
            this.price = price;
            this.currencyCode = currencyCode;
            this.priceDiscount = priceDiscount;
            this.skuId = skuId;
        }

        @Override
        public void apply(PaywallV1View mvpView) {
            mvpView.showShortTermPrice(price, currencyCode, priceDiscount, skuId);
        }
    }

    public class ShowSubscribePriceCommand extends ViewCommand<PaywallV1View> {
        public final float price;
        public final String currencyCode;
        public final Float priceDiscount;
        public final String skuId;
        ShowSubscribePriceCommand(float price, String currencyCode, Float priceDiscount, String skuId) {
            super("showSubscribePrice", AddToEndSingleStrategy.class);
            this.price = price;
            this.currencyCode = currencyCode;
            this.priceDiscount = priceDiscount;
            this.skuId = skuId;
        }

        @Override
        public void apply(PaywallV1View mvpView) {
            mvpView.showSubscriptionPrice(price, currencyCode, priceDiscount, skuId);
        }
    }

    public class ShowMaximumDiscountCommand extends ViewCommand<PaywallV1View> {
        public final int discount;
        ShowMaximumDiscountCommand(int discount) {
            // Only the most recent discount is kept. For example, showDiscount(10) followed by
            // showDiscount(30) with no view attached replays just 30.
            super("showMaximumDiscount", AddToEndSingleStrategy.class);
            this.discount = discount;
        }

        @Override
        public void apply(PaywallV1View mvpView) {
            mvpView.showDiscount(discount);
        }
    }

    public class StartSmoothScrollingCommand extends ViewCommand<PaywallV1View> {
        StartSmoothScrollingCommand() {
            super("startSmoothScrolling", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PaywallV1View mvpView) {
            mvpView.hideProgress();
        }
    }

    public class PurchaseActivityCommand extends ViewCommand<PaywallV1View> {
        public final int requestCode;
        public final StorePurchaseType purchaseType;
        public final String productTitle;
        public final String productDescription;
        public final boolean isTrial;
        public final float discount;
        /**
         * The fields take the startPurchase arguments in order: reason into requestCode, skuId
         * into productTitle, sku into productDescription, needSubscribe into isTrial and price
         * into discount. apply passes them back in the same order, so the view receives the
         * original call.
         */
        PurchaseActivityCommand(int requestCode, StorePurchaseType purchaseType, String productTitle, String productDescription, boolean isTrial, float discount) {
            super("openPurchaseActivity", SkipStrategy.class);
            this.requestCode = requestCode;
            this.purchaseType = purchaseType;
            this.productTitle = productTitle;
            this.productDescription = productDescription;
            this.isTrial = isTrial;
            this.discount = discount;
        }

        @Override
        public void apply(PaywallV1View mvpView) {
            mvpView.startPurchase(requestCode, purchaseType, productTitle, productDescription, isTrial, discount);
        }
    }
}
