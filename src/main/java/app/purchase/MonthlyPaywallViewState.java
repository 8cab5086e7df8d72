/*
 * Turns each ProductPurchaseView call into a Moxy command and sends it through run, which lets the
 * command's strategy record it, applies it to every attached view, and then lets the strategy drop
 * what should not replay.
 */
package app.purchase;

import alot.pro.alotpro.enums.StorePurchaseType;
import alot.pro.alotpro.model.Product;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state of the monthly paywall. The last product and message are replayed to each newly
 * attached view; the purchase dialog and the progress commands run once.
 */
public class MonthlyPaywallViewState extends MvpViewState<ProductPurchaseView> implements ProductPurchaseView {

    /**
     * beforeApply comes first, so a call made with no view attached is still stored and played on
     * attach; afterApply is reached only after a live delivery.
     */
    private void run(ViewCommand<ProductPurchaseView> command) {
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (ProductPurchaseView view : this.views) {
            command.apply(view);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProduct(final Product product) {
        // A new showProduct replaces the stored one, so only the latest product replays.
        run(new ViewCommand<ProductPurchaseView>("showProduct", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProductPurchaseView mvpView) {
                mvpView.showProduct(product);
            }
        });
    }

    @Override
    public void showPurchaseDialog(final int productId, final StorePurchaseType purchaseType, final String title,
                                   final String subtitle, final boolean hasTrial, final float price) {
        // With no view attached it waits for the next attach, then runs once and is dropped.
        run(new ViewCommand<ProductPurchaseView>("showPurchaseDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ProductPurchaseView mvpView) {
                mvpView.showPurchaseDialog(productId, purchaseType, title, subtitle, hasTrial, price);
            }
        });
    }

    @Override
    public void showMessage(final String message) {
        run(new ViewCommand<ProductPurchaseView>("showMessage", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProductPurchaseView mvpView) {
                mvpView.showMessage(message);
            }
        });
    }

    @Override
    public void showProgress() {
        // Progress commands are dropped once delivered, so a view attached later starts without an
        // earlier progress state.
        run(new ViewCommand<ProductPurchaseView>("showProgress", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ProductPurchaseView mvpView) {
                mvpView.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        run(new ViewCommand<ProductPurchaseView>("hideProgress", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ProductPurchaseView mvpView) {
                mvpView.hideProgress();
            }
        });
    }
}
