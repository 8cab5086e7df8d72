/*
 * Records and forwards store screen commands as the Moxy view state for StoreView. Each interface
 * method wraps its arguments in a command object, passes it to viewCommands.beforeApply, calls the
 * same method on every attached view, and then passes the command to afterApply. The strategy
 * named in each command's constructor decides what is kept for replay to views that attach later.
 * SkipStrategy commands are not kept, while AddToEndSingleStrategy commands stay queued and
 * replace any earlier command of the same class. The inner command classes carry the captured
 * arguments and, in apply, call the matching view method.
 */
package alot.pro.alotpro.mvp.store;

import alot.pro.alotpro.enums.ResponseCode;
import alot.pro.alotpro.enums.StorePurchaseType;
import alot.pro.alotpro.model.Product;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Implementing StoreView lets this object stand wherever a StoreView is expected, while views and
 * viewCommands come from MvpViewState.
 */
public class StoreViewStatePresenter extends MvpViewState<StoreView> implements StoreView {
    @Override
    public void showInternalPurchase() {
        StoreViewStatePresenter.ShowConsentDialogCommand ShowConsentDialogCommand = new StoreViewStatePresenter.ShowConsentDialogCommand();
        // Recording comes before the view check, so a call made while no view is attached still
        // reaches the command's strategy. With SkipStrategy nothing is kept, so this call is not
        // replayed to a view that attaches later.
        this.viewCommands.beforeApply(ShowConsentDialogCommand);
        // With no attached view the method returns before afterApply, so the command is neither
        // delivered nor passed to the strategy's after-step.
        if (this.hasNotView()) {
            return;
        }
        // Each attached view is called directly with the original argument values. The command
        // object is used only for recording, not to deliver this call.
        for (StoreView v : this.views) {
            v.showInternalPurchase();
        }
        // afterApply runs only after every attached view has been called, so the strategy sees the
        // command once delivery is done.
        this.viewCommands.afterApply(ShowConsentDialogCommand);
    }

    @Override
    public void showError(String message) {
        StoreViewStatePresenter.ShowInfoToastCommand ShowInfoToastCommand = new StoreViewStatePresenter.ShowInfoToastCommand(message);
        this.viewCommands.beforeApply(ShowInfoToastCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showError(message);
        }
        this.viewCommands.afterApply(ShowInfoToastCommand);
    }

    @Override
    public void showRegularPurchase() {
        StoreViewStatePresenter.ShowOpenNewProjectsProposeDialogCommand ShowOpenNewProjectsProposeDialogCommand = new StoreViewStatePresenter.ShowOpenNewProjectsProposeDialogCommand();
        this.viewCommands.beforeApply(ShowOpenNewProjectsProposeDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showRegularPurchase();
        }
        this.viewCommands.afterApply(ShowOpenNewProjectsProposeDialogCommand);
    }

    @Override
    public void showPurchaseProgress() {
        // This is SkipStrategy again, so the progress state for a purchase is shown only to views
        // attached at call time.
        StoreViewStatePresenter.HideConsentDialogCommand HideConsentDialogCommand = new StoreViewStatePresenter.HideConsentDialogCommand();
        this.viewCommands.beforeApply(HideConsentDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showPurchaseProgress();
        }
        this.viewCommands.afterApply(HideConsentDialogCommand);
    }

    @Override
    public void showPurchaseSuccess() {
        StoreViewStatePresenter.ShowCongratulationsDialogCommand ShowCongratulationsDialogCommand = new StoreViewStatePresenter.ShowCongratulationsDialogCommand();
        this.viewCommands.beforeApply(ShowCongratulationsDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showPurchaseSuccess();
        }
        this.viewCommands.afterApply(ShowCongratulationsDialogCommand);
    }

    @Override
    public void showExternalPurchase(int requestCode, StorePurchaseType purchaseType, String productId, String productName, boolean trial, float price) {
        // All six arguments are stored in the command's fields, so apply passes exactly these
        // values. Because of SkipStrategy the command is not stored, and the external purchase
        // opens only for views attached now.
        StoreViewStatePresenter.OpenPurchaseActivityCommand OpenPurchaseActivityCommand = new StoreViewStatePresenter.OpenPurchaseActivityCommand(requestCode, purchaseType, productId, productName, trial, price);
        this.viewCommands.beforeApply(OpenPurchaseActivityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showExternalPurchase(requestCode, purchaseType, productId, productName, trial, price);
        }
        this.viewCommands.afterApply(OpenPurchaseActivityCommand);
    }

    @Override
    public void hideProgress() {
        // Show and hide loading use different command classes, so each replaces only its own
        // earlier copy. After showProgress, hideProgress and showProgress, the queue holds hide
        // then show, and a newly attached view replays both and ends with progress shown.
        StoreViewStatePresenter.HideLoadingViewCommand HideLoadingViewCommand = new StoreViewStatePresenter.HideLoadingViewCommand();
        this.viewCommands.beforeApply(HideLoadingViewCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.hideProgress();
        }
        this.viewCommands.afterApply(HideLoadingViewCommand);
    }

    @Override
    public void showProgress() {
        StoreViewStatePresenter.ShowLoadingViewCommand ShowLoadingViewCommand = new StoreViewStatePresenter.ShowLoadingViewCommand();
        this.viewCommands.beforeApply(ShowLoadingViewCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showProgress();
        }
        this.viewCommands.afterApply(ShowLoadingViewCommand);
    }

    @Override
    public void showLoginRequired() {
        StoreViewStatePresenter.ShowAuthDialogCommand ShowAuthDialogCommand = new StoreViewStatePresenter.ShowAuthDialogCommand();
        this.viewCommands.beforeApply(ShowAuthDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showLoginRequired();
        }
        this.viewCommands.afterApply(ShowAuthDialogCommand);
    }

    @Override
    public void showProductsUnavailable() {
        // AddToEndSingleStrategy keeps this command, so a view that attaches later still receives
        // showProductsUnavailable, but only once however often it was called.
        StoreViewStatePresenter.HideInfoDialogCommand HideInfoDialogCommand = new StoreViewStatePresenter.HideInfoDialogCommand();
        this.viewCommands.beforeApply(HideInfoDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showProductsUnavailable();
        }
        this.viewCommands.afterApply(HideInfoDialogCommand);
    }

    @Override
    public void showMessage(String message) {
        // Only the latest message survives for replay. Calls with "A" then "B" leave just the "B"
        // command queued, and a view attaching later is shown "B" alone.
        StoreViewStatePresenter.ShowInfoDialogCommand ShowInfoDialogCommand = new StoreViewStatePresenter.ShowInfoDialogCommand(message);
        this.viewCommands.beforeApply(ShowInfoDialogCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showMessage(message);
        }
        this.viewCommands.afterApply(ShowInfoDialogCommand);
    }

    @Override
    public void showProductList(List<Product> commands) {
        // The command keeps the list reference it is given, with no copy made here. The next
        // call's command replaces this one in the queue.
        StoreViewStatePresenter.ShowStoreProductsCommand ShowStoreProductsCommand = new StoreViewStatePresenter.ShowStoreProductsCommand(commands);
        this.viewCommands.beforeApply(ShowStoreProductsCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showProductList(commands);
        }
        this.viewCommands.afterApply(ShowStoreProductsCommand);
    }

    @Override
    public void showTrialPurchase() {
        StoreViewStatePresenter.OpenNewProjectsClearedBackStackCommand OpenNewProjectsClearedBackStackCommand = new StoreViewStatePresenter.OpenNewProjectsClearedBackStackCommand();
        this.viewCommands.beforeApply(OpenNewProjectsClearedBackStackCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showTrialPurchase();
        }
        this.viewCommands.afterApply(OpenNewProjectsClearedBackStackCommand);
    }

    @Override
    public void showResponseError(ResponseCode code) {
        // The last response code is kept for replay, so a view attaching after an error still gets
        // showResponseError with that code.
        StoreViewStatePresenter.ShowStoreErrorViewCommand ShowStoreErrorViewCommand = new StoreViewStatePresenter.ShowStoreErrorViewCommand(code);
        this.viewCommands.beforeApply(ShowStoreErrorViewCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showResponseError(code);
        }
        this.viewCommands.afterApply(ShowStoreErrorViewCommand);
    }

    @Override
    public void showTrialAnimation(int trialDays, String errorText) {
        // Both arguments are captured so apply can pass them on, but SkipStrategy means a later
        // view never gets them.
        StoreViewStatePresenter.OpenPaywallWithTrialCommand OpenPaywallWithTrialCommand = new StoreViewStatePresenter.OpenPaywallWithTrialCommand(trialDays, errorText);
        this.viewCommands.beforeApply(OpenPaywallWithTrialCommand);
        if (this.hasNotView()) {
            return;
        }
        for (StoreView v : this.views) {
            v.showTrialAnimation(trialDays, errorText);
        }
        this.viewCommands.afterApply(OpenPaywallWithTrialCommand);
    }

    /**
     * Each command class is a non-static inner class, so every instance holds a reference to this
     * view state. Its constructor is package-private, so outside code cannot create these
     * commands.
     */
    public class ShowOpenNewProjectsProposeDialogCommand extends ViewCommand<StoreView> {
        ShowOpenNewProjectsProposeDialogCommand() {
            // The first argument is the command's tag string, and the strategy class set here
            // controls replay.
            super("showOpenNewProjectsProposeDialog", SkipStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showRegularPurchase();
        }
    }

    public class OpenNewProjectsClearedBackStackCommand extends ViewCommand<StoreView> {
        OpenNewProjectsClearedBackStackCommand() {
            super("openNewProjectsClearedBackStack", SkipStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showTrialPurchase();
        }
    }

    public class OpenPaywallWithTrialCommand extends ViewCommand<StoreView> {
        /**
         * Public final fields expose the captured values unchanged for the lifetime of the
         * command.
         */
        public final int trialDays;
        public final String errorText;

        OpenPaywallWithTrialCommand(int trialDays, String errorText) {
            super("openPaywallWithTrial", SkipStrategy.class);
            this.trialDays = trialDays;
            this.errorText = errorText;
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showTrialAnimation(this.trialDays, this.errorText);
        }
    }

    public class ShowCongratulationsDialogCommand extends ViewCommand<StoreView> {
        ShowCongratulationsDialogCommand() {
            super("showCongratulationsDialog", SkipStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showPurchaseSuccess();
        }
    }

    public class HideInfoDialogCommand extends ViewCommand<StoreView> {
        HideInfoDialogCommand() {
            // Unlike most commands here, this one is queued for replay to views that attach later.
            super("hideInfoDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showProductsUnavailable();
        }
    }

    public class ShowInfoToastCommand extends ViewCommand<StoreView> {
        public final String message;

        ShowInfoToastCommand(String message) {
            super("showInfoToast", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showError(this.message);
        }
    }

    public class ShowInfoDialogCommand extends ViewCommand<StoreView> {
        public final String message;

        ShowInfoDialogCommand(String message) {
            super("showInfoDialog", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showMessage(this.message);
        }
    }

    public class OpenPurchaseActivityCommand extends ViewCommand<StoreView> {
        /**
         * These fields mirror the showExternalPurchase parameters one for one, in the same order
         * apply passes them.
         */
        public final int requestCode;
        public final StorePurchaseType purchaseType;
        public final String productId;
        public final String productName;
        public final boolean trial;
        public final float price;

        OpenPurchaseActivityCommand(int requestCode, StorePurchaseType purchaseType, String productId, String productName, boolean trial, float price) {
            super("openPurchaseActivity", SkipStrategy.class);
            this.requestCode = requestCode;
            this.purchaseType = purchaseType;
            this.productId = productId;
            this.productName = productName;
            this.trial = trial;
            this.price = price;
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showExternalPurchase(this.requestCode, this.purchaseType, this.productId, this.productName, this.trial, this.price);
        }
    }

    public class HideConsentDialogCommand extends ViewCommand<StoreView> {
        HideConsentDialogCommand() {
            super("hideConsentDialog", SkipStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showPurchaseProgress();
        }
    }

    public class ShowConsentDialogCommand extends ViewCommand<StoreView> {
        ShowConsentDialogCommand() {
            super("showConsentDialog", SkipStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showInternalPurchase();
        }
    }

    public class ShowAuthDialogCommand extends ViewCommand<StoreView> {
        ShowAuthDialogCommand() {
            super("showAuthDialog", SkipStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showLoginRequired();
        }
    }

    public class ShowStoreErrorViewCommand extends ViewCommand<StoreView> {
        public final ResponseCode code;

        ShowStoreErrorViewCommand(ResponseCode code) {
            // Only one error command of this class stays queued, the newest.
            super("showStoreErrorView", AddToEndSingleStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showResponseError(this.code);
        }
    }

    public class ShowStoreProductsCommand extends ViewCommand<StoreView> {
        /**
         * This holds the same list object that was passed to showProductList.
         */
        public final List<Product> products;

        ShowStoreProductsCommand(List<Product> products) {
            // Replaying this command after a view recreation redraws the most recent product list.
            super("showStoreProducts", AddToEndSingleStrategy.class);
            this.products = products;
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showProductList(this.products);
        }
    }

    public class HideLoadingViewCommand extends ViewCommand<StoreView> {
        HideLoadingViewCommand() {
            // This pairs with ShowLoadingViewCommand, and their relative order in the queue
            // decides the final progress state on replay.
            super("hideLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowLoadingViewCommand extends ViewCommand<StoreView> {
        ShowLoadingViewCommand() {
            super("showLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(StoreView mvpView) {
            mvpView.showProgress();
        }
    }
}
