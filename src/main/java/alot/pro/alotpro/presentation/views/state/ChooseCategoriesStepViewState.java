/*
 * Moxy view state for CategoryListView covering empty, error, loading and content states. Each of
 * the seven view calls becomes a command, which is recorded in viewCommands before delivery, sent
 * to every attached view, then handed to afterApply. Six commands take no arguments and only call
 * the matching view method on replay, while the categories command alone carries data. Every
 * command uses AddToEndSingleStrategy and each method has its own command class, so the queue
 * holds at most one entry per method.
 */
package alot.pro.alotpro.presentation.views.state;

import alot.pro.alotpro.model.AlotCategory;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ChooseCategoriesStepViewState extends MvpViewState<CategoryListView> implements CategoryListView {

    @Override
    public void showEmpty() {
        SetupContinueButtonCommand command = new SetupContinueButtonCommand();
        // Recorded even when no view is attached, so the empty state still reaches a view that
        // attaches later.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.showEmpty();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideContent() {
        ChooseBeginnerCategoriesCommand command = new ChooseBeginnerCategoriesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.hideContent();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError() {
        SetupCanNotChooseStartTitleCommand command = new SetupCanNotChooseStartTitleCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.showError();
        }

        viewCommands.afterApply(command);
    }


    @Override
    public void showCategories(List<AlotCategory> categories) {
        // The categories list is stored by reference in the command, so replay hands the same list
        // object to the view.
        AddCategoriesToAdapterCommand command = new AddCategoriesToAdapterCommand(categories);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.showCategories(categories);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // hideLoading and showLoading use separate command classes, so both stay queued. After
        // showLoading then hideLoading, a new view replays show then hide and ends hidden; in the
        // reverse order it ends showing.
        SetupCanNotChooseButtonCommand command = new SetupCanNotChooseButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        SetupFinishSettingsButtonCommand command = new SetupFinishSettingsButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideEmpty() {
        // hideEmpty likewise does not remove a queued showEmpty, so on replay whichever of the two
        // was called last runs last.
        SetupCanNotChooseFinishTitleCommand command = new SetupCanNotChooseFinishTitleCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryListView resultsView : views) {
            resultsView.hideEmpty();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Argument-free commands need no fields: apply calls the matching view method, and instances
     * differ only by class.
     */
    public class SetupContinueButtonCommand extends ViewCommand<CategoryListView> {


        SetupContinueButtonCommand() {
            super("setupContinueButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CategoryListView view) {
            view.showEmpty();
        }
    }

    public class ChooseBeginnerCategoriesCommand extends ViewCommand<CategoryListView> {


        ChooseBeginnerCategoriesCommand() {
            super("chooseBeginnerCategories", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CategoryListView view) {
            view.hideContent();
        }
    }

    public class SetupCanNotChooseStartTitleCommand extends ViewCommand<CategoryListView> {

        SetupCanNotChooseStartTitleCommand() {
            super("setupCanNotChooseStartTitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CategoryListView view) {
            view.showError();
        }
    }

    /**
     * The only command here that carries data. Each new showCategories call replaces the queued
     * one, so replay delivers just the latest list.
     */
    public class AddCategoriesToAdapterCommand extends ViewCommand<CategoryListView> {

        public final List<AlotCategory> categories;

        AddCategoriesToAdapterCommand(List<AlotCategory> categories) {
            super("addCategoriesToAdapter", AddToEndSingleStrategy.class);
            this.categories = categories;
        }

        @Override
        public void apply(CategoryListView view) {
            view.showCategories(categories);
        }
    }

    public class SetupCanNotChooseButtonCommand extends ViewCommand<CategoryListView> {


        SetupCanNotChooseButtonCommand() {
            super("setupCanNotChooseButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CategoryListView view) {
            view.hideLoading();
        }
    }

    public class SetupFinishSettingsButtonCommand extends ViewCommand<CategoryListView> {


        SetupFinishSettingsButtonCommand() {
            super("setupFinishSettingsButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CategoryListView view) {
            view.showLoading();
        }
    }

    public class SetupCanNotChooseFinishTitleCommand extends ViewCommand<CategoryListView> {

        SetupCanNotChooseFinishTitleCommand() {
            super("setupCanNotChooseFinishTitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CategoryListView view) {
            view.hideEmpty();
        }
    }
}
