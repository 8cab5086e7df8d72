/*
 * Records each ReportsView call as a Moxy command and also forwards the call to every attached
 * view, so views that attach later can replay the latest state. Each method first passes its
 * command to viewCommands.beforeApply. Under AddToEndSingleStrategy this drops an earlier queued
 * command of the same class and appends the new one. The direct calls and afterApply run only
 * while at least one view is attached.
 */
package app.views;

import alot.pro.alotpro.data.db.ProjectReport;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ReportsViewState extends MvpViewState<ReportsView> implements ReportsView {
    @Override
    public void showReports(List<? extends ProjectReport> reports) {
        ShowReportsCommand showReportsCommand = new ShowReportsCommand(reports);
        this.viewCommands.beforeApply(showReportsCommand);
        // With no view attached, the command stays queued for replay on attach and afterApply is
        // skipped.
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                ReportsView view = (ReportsView)iterator.next();
                view.showReports(reports);
            }

            this.viewCommands.afterApply(showReportsCommand);
        }
    }

    @Override
    public void showEmpty() {
        ReportsViewState.ShowNoSuchProjectDialogCommand showNoSuchProjectDialogCommand = new ReportsViewState.ShowNoSuchProjectDialogCommand();
        this.viewCommands.beforeApply(showNoSuchProjectDialogCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                ReportsView view = (ReportsView)iterator.next();
                view.showEmpty();
            }

            this.viewCommands.afterApply(showNoSuchProjectDialogCommand);
        }
    }

    public class ShowNoSuchProjectDialogCommand extends ViewCommand<ReportsView> {
        ShowNoSuchProjectDialogCommand() {
            super("showNoSuchProjectDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ReportsView mvpView) {
            mvpView.showEmpty();
        }
    }

    public class ShowReportsCommand extends ViewCommand<ReportsView> {
        /**
         * Holds the list reference as passed rather than a copy, so replay shows the same list
         * object.
         */
        public final List<? extends ProjectReport> reports;

        ShowReportsCommand(List<? extends ProjectReport> reports) {
            super("showReports", AddToEndSingleStrategy.class);
            this.reports = reports;
        }

        @Override
        public void apply(ReportsView mvpView) {
            mvpView.showReports(this.reports);
        }
    }
}
