/*
 * Records each call the portfolio editing screen's presenter makes on its view, so that attached
 * views get it at once and views attached later get what the strategies keep. Every interface
 * method builds a command holding its arguments, lets beforeApply update the shared queue,
 * forwards the call to each attached view, and then calls afterApply. Commands using
 * AddToEndSingleStrategy stay in the queue as persistent screen state: avatar, profile fields,
 * validation errors and the loading indicator. Commands using OneExecutionStateStrategy are
 * one-off events: success, missing bonus fields, error and bonus granted. Each of these is
 * delivered once and then dropped.
 */
package alot.pro.alotpro.mvp.portfolio;

import java.util.Map;

import alot.pro.alotpro.mvp.portfolio.user.PortfolioUser;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PortfolioViewState extends MvpViewState<PortfolioEditView> implements PortfolioEditView {

    @Override
    public void showAvatarUrl(String imageUrl) {
        LoadAvatarImageCommand command = new LoadAvatarImageCommand(imageUrl);

        // beforeApply comes first, so a newer avatar URL replaces the queued one even while no
        // view is attached.
        viewCommands.beforeApply(command);

        // Skipping afterApply here keeps one-execution commands queued for the next view.
        // Persistent commands stay queued either way.
        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showAvatarUrl(imageUrl);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSaveSuccess(String successMessage) {
        // The success message is one-execution, so a view that reattaches after seeing it does not
        // show it again.
        ShowSuccessMessageCommand command = new ShowSuccessMessageCommand(successMessage);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showSaveSuccess(successMessage);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showBonusFieldsMissing(String errorMessage) {
        // The missing-fields message behaves like the success message: it is delivered once, and
        // if no view was attached, it goes to the next view that attaches.
        ShowNotAllFieldsCommand command = new ShowNotAllFieldsCommand(errorMessage);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showBonusFieldsMissing(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProfile(PortfolioUser portfolioUser) {
        SetUserFieldsCommand command = new SetUserFieldsCommand(portfolioUser);

        // The profile command persists, so a recreated view gets showProfile with the last
        // PortfolioUser passed, before later persistent commands in queue order.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showProfile(portfolioUser);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String errorMessage) {
        // Unlike the weekly paywall's error, this one is one-execution, so the error is not shown
        // again after a reattach.
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(errorMessage);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showError(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrors(Map<String, String> errorFields) {
        // The map is stored by reference. Entries the caller changes before a replay show up when
        // apply passes it to showErrors again.
        ShowValidationErrorsCommand command = new ShowValidationErrorsCommand(errorFields);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showErrors(errorFields);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // Show and hide loading are separate command types, so each keeps its own latest call, and
        // their order in the queue is the order of their latest calls. After showLoading then
        // hideLoading, the queue holds [show, hide], and a reattached view ends with no indicator.
        // After hide then show, the view ends with the indicator.
        ShowLoadingCommand command = new ShowLoadingCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.hideLoading();
        }

        viewCommands.afterApply(command);
    }


    @Override
    public void showBonusGranted() {
        // showBonusGranted is carried by CloseScreenCommand, tagged "closeScreen". It is
        // one-execution, so it fires once even if no view is attached at the time it is called.
        CloseScreenCommand command = new CloseScreenCommand();

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortfolioEditView v : views) {
            v.showBonusGranted();
        }

        viewCommands.afterApply(command);
    }


    public class LoadAvatarImageCommand extends ViewCommand<PortfolioEditView> {

        public final String avatarUrl;

        LoadAvatarImageCommand(String avatarUrl) {
            super("loadAvatarImage", AddToEndSingleStrategy.class);
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showAvatarUrl(avatarUrl);
        }
    }


    public class ShowSuccessMessageCommand extends ViewCommand<PortfolioEditView> {

        public final String successMessage;

        ShowSuccessMessageCommand(String successMessage) {
            super("showSuccessMessage", OneExecutionStateStrategy.class);
            this.successMessage = successMessage;
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showSaveSuccess(successMessage);
        }
    }

    public class ShowNotAllFieldsCommand extends ViewCommand<PortfolioEditView> {

        public final String errorMessage;

        ShowNotAllFieldsCommand(String errorMessage) {
            super("showNotAllFieldsAreFilledMessage", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showBonusFieldsMissing(errorMessage);
        }
    }

    public class ShowErrorMessageCommand extends ViewCommand<PortfolioEditView> {

        public final String errorMessage;

        ShowErrorMessageCommand(String errorMessage) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showError(errorMessage);
        }
    }

    public class ShowValidationErrorsCommand extends ViewCommand<PortfolioEditView> {

        public final Map<String, String> errors;

        ShowValidationErrorsCommand(Map<String, String> errors) {
            super("showValidationErrors", AddToEndSingleStrategy.class);
            this.errors = errors;
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showErrors(errors);
        }
    }

    public class SetUserFieldsCommand extends ViewCommand<PortfolioEditView> {

        /**
         * The field name userFields differs from the interface argument name portfolioUser, but
         * both hold the same PortfolioUser that apply passes to showProfile.
         */
        public final PortfolioUser userFields;

        SetUserFieldsCommand(PortfolioUser userFields) {
            super("setUserFields", AddToEndSingleStrategy.class);
            this.userFields = userFields;
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showProfile(userFields);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<PortfolioEditView> {

        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<PortfolioEditView> {

        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.hideLoading();
        }
    }

    public class CloseScreenCommand extends ViewCommand<PortfolioEditView> {

        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortfolioEditView view) {
            view.showBonusGranted();
        }
    }
}
