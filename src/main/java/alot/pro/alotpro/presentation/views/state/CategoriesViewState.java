/*
 * Moxy view state standing between a presenter and any CategoryView instances. Each of the three
 * view calls is wrapped in a command and recorded in viewCommands, then forwarded to every
 * attached view and finally passed to afterApply. Recording happens before the no-view check, so
 * calls made while nothing is attached are kept and replayed when a view attaches. All commands
 * use AddToEndSingleStrategy, which keeps only the newest command of each class, so a reattached
 * view gets just the last loading flag and the last list for each method.
 */
package alot.pro.alotpro.presentation.views.state;

import alot.pro.alotpro.model.AlotCategory;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class CategoriesViewState extends MvpViewState<CategoryView> implements CategoryView {

    @Override
    public void showLoading(boolean visible) {
        UpdateChooseButtonCommand command = new UpdateChooseButtonCommand(visible);
        viewCommands.beforeApply(command);

        // With no view attached the call ends here, already recorded, and afterApply is skipped.
        if (hasNotView()) {
            return;
        }

        for (CategoryView resultsView : views) {
            resultsView.showLoading(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCategories(List<AlotCategory> categories) {
        AddCategoriesCommand command = new AddCategoriesCommand(categories);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryView resultsView : views) {
            resultsView.showCategories(categories);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSubcategories(List<AlotCategory> categories) {
        ReplaceCategoriesCommand command = new ReplaceCategoriesCommand(categories);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (CategoryView resultsView : views) {
            resultsView.showSubcategories(categories);
        }

        viewCommands.afterApply(command);
    }


    /**
     * Replays showLoading with the stored flag. As an inner class, each instance also holds a
     * reference to this view state.
     */
    public class UpdateChooseButtonCommand extends ViewCommand<CategoryView> {

        public final boolean visible;

        UpdateChooseButtonCommand(boolean visible) {
            super("updateChooseButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CategoryView view) {
            view.showLoading(visible);
        }
    }

    public class AddCategoriesCommand extends ViewCommand<CategoryView> {

        /**
         * The list reference is kept as passed, not copied, so any later changes the caller makes
         * to it show up on replay.
         */
        public final List<AlotCategory> categories;

        AddCategoriesCommand(List<AlotCategory> categories) {
            super("addCategoriesToAdapter", AddToEndSingleStrategy.class);
            this.categories = categories;
        }

        @Override
        public void apply(CategoryView view) {
            view.showCategories(categories);
        }
    }

    public class ReplaceCategoriesCommand extends ViewCommand<CategoryView> {

        public final List<AlotCategory> categories;

        ReplaceCategoriesCommand(List<AlotCategory> categories) {
            super("replaceCategories", AddToEndSingleStrategy.class);
            this.categories = categories;
        }

        @Override
        public void apply(CategoryView view) {
            view.showSubcategories(categories);
        }
    }
}
