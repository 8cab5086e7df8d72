/*
 * Keeps the latest showPrice call for PaywallV2View in a Moxy view state. The call is queued as a
 * ShowPriceCommand under AddToEndSingleStrategy, forwarded to every attached view, and replayed to
 * any view that attaches later.
 */
package alot.pro.alotpro.mvp.paywall.paywallV2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PaywallV2ViewState extends MvpViewState<PaywallV2View> implements PaywallV2View {

    @Override
    public void showPrice(float price, String currencyCode) {
        ShowPriceCommand command = new ShowPriceCommand(price, currencyCode);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for(PaywallV2View view: this.views) {
            view.showPrice(price, currencyCode);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPriceCommand extends ViewCommand<PaywallV2View> {
        public final float price;
        public final String currencyCode;
        ShowPriceCommand(float price, String currencyCode) {
            // Repeated showPrice calls share this tag, so only the last price and currency stay
            // queued.
            super("showPrice", AddToEndSingleStrategy.class);

            this.price = price;
            this.currencyCode = currencyCode;
        }

        @Override
        public void apply(PaywallV2View mvpView) {
            mvpView.showPrice(price, currencyCode);
        }
    }
}
