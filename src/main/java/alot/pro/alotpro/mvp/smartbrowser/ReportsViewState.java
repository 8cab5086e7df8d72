/*
 * Records presenter calls on ProjectReportsView as Moxy ViewCommands and forwards them to every
 * attached view. It keeps them queued so a view attached later is replayed into the same state.
 * Both commands use AddToEndSingleStrategy, so only the newest of each command class stays queued.
 */
package alot.pro.alotpro.mvp.smartbrowser;

import alot.pro.alotpro.data.db.ProjectReport;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ReportsViewState extends MvpViewState<ProjectReportsView> implements ProjectReportsView {


    @Override
    public void showEmptyState() {
        // showEmptyState is recorded as ShowNoSuchProjectDialogCommand. It and ShowReportsCommand
        // are separate classes, so after showEmptyState then showProjectReports(list), both replay
        // in that order to a new view.
        ReportsViewState.ShowNoSuchProjectDialogCommand showNoSuchProjectDialogCommand = new ReportsViewState.ShowNoSuchProjectDialogCommand();
        viewCommands.beforeApply(showNoSuchProjectDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (ProjectReportsView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(showNoSuchProjectDialogCommand);
    }

    @Override
    public void showProjectReports(List<? extends ProjectReport> reports) {
        ReportsViewState.ShowReportsCommand showReportsCommand = new ReportsViewState.ShowReportsCommand(reports);
        viewCommands.beforeApply(showReportsCommand);

        // With no view attached this returns before afterApply, and the command waits in the
        // queue.
        if (hasNotView()) {
            return;
        }

        for (ProjectReportsView view : views) {
            view.showProjectReports(reports);
        }

        viewCommands.afterApply(showReportsCommand);
    }

    public class ShowNoSuchProjectDialogCommand extends ViewCommand<ProjectReportsView> {
        ShowNoSuchProjectDialogCommand() {
            super("showNoSuchProjectDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProjectReportsView mvpView) {
            mvpView.showEmptyState();
        }
    }

    public class ShowReportsCommand extends ViewCommand<ProjectReportsView> {
        public final List<? extends ProjectReport> reports;

        ShowReportsCommand(List<? extends ProjectReport> reports) {
            super("showReports", AddToEndSingleStrategy.class);

            this.reports = reports;
        }

        @Override
        public void apply(ProjectReportsView mvpView) {
            mvpView.showProjectReports(this.reports);
        }
    }
}
