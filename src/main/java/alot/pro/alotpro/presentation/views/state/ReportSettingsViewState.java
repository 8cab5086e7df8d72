/*
 * Moxy view state for SettingsView carrying three value-bearing calls: a page index and two
 * boolean flags. Each call is wrapped in a command that stores its argument, recorded in
 * viewCommands before the no-view check, forwarded to every attached view, then passed to
 * afterApply. Under AddToEndSingleStrategy each command class keeps only its newest instance. A
 * view attaching later therefore receives the last index and the last value of each flag.
 */
package alot.pro.alotpro.presentation.views.state;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ReportSettingsViewState extends MvpViewState<SettingsView> implements SettingsView {

    @Override
    public void showPage(int index) {
        // The index is stored in the command's period field. For example, showPage(2) then
        // showPage(0) leaves one queued command with period 0, so a new view gets showPage(0).
        UpdateReportPeriodCommand command = new UpdateReportPeriodCommand(index);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SettingsView resultsView : views) {
            resultsView.showPage(index);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Calls made while no view is attached still replace the queued flag, so only the last one
        // reaches a view on attach.
        UpdatePopularProjectsNotifyCommand command = new UpdatePopularProjectsNotifyCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SettingsView resultsView : views) {
            resultsView.setButtonEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setVisible(boolean visible) {
        // setVisible's argument is stored in a field named enabled, and apply passes it straight
        // back to setVisible.
        UpdateNewProjectsNotifyCommand command = new UpdateNewProjectsNotifyCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SettingsView resultsView : views) {
            resultsView.setVisible(visible);
        }

        viewCommands.afterApply(command);
    }


    public class UpdateReportPeriodCommand extends ViewCommand<SettingsView> {

        public final int period;

        UpdateReportPeriodCommand(int period) {
            super("updateReportPeriod", AddToEndSingleStrategy.class);
            this.period = period;
        }

        @Override
        public void apply(SettingsView view) {
            view.showPage(period);
        }
    }

    public class UpdatePopularProjectsNotifyCommand extends ViewCommand<SettingsView> {

        public final boolean enabled;

        UpdatePopularProjectsNotifyCommand(boolean enabled) {
            super("updatePopularProjectsNotify", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SettingsView view) {
            view.setButtonEnabled(enabled);
        }
    }

    public class UpdateNewProjectsNotifyCommand extends ViewCommand<SettingsView> {

        public final boolean enabled;

        UpdateNewProjectsNotifyCommand(boolean enabled) {
            super("updateNewProjectsNotify", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SettingsView view) {
            view.setVisible(enabled);
        }
    }
}
