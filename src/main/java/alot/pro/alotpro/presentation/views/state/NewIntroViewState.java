/*
 * Moxy view state for IntroView. Its one call records the intro item list as a command, forwards
 * it to every attached view and keeps it for replay.
 */
package alot.pro.alotpro.presentation.views.state;

import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NewIntroViewState extends MvpViewState<IntroView> implements IntroView {
    @Override
    public void showIntroItems(List<? extends IntroItem> items) {
        // Under AddToEndSingleStrategy each new list replaces the queued one, so a view attaching
        // later gets only the latest items, as the same list reference.
        AddNewDataCommand command = new AddNewDataCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IntroView resultsView : views) {
            resultsView.showIntroItems(items);
        }

        viewCommands.afterApply(command);
    }


    public class AddNewDataCommand extends ViewCommand<IntroView> {

        public final List<? extends IntroItem> items;

        AddNewDataCommand(List<? extends IntroItem> items) {
            super("addNewData", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(IntroView view) {
            view.showIntroItems(items);
        }
    }
}
