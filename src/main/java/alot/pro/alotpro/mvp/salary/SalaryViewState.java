/*
 * Records each presenter call on SalaryProjectsDetailedView as a Moxy ViewCommand and forwards it
 * to every attached view. It also keeps the command in the shared viewCommands queue, so a view
 * attached later is replayed into the same state. Every method builds its command, lets the
 * command's strategy update the queue in beforeApply, returns if no view is attached, and
 * otherwise calls each view before afterApply. All seven commands use AddToEndSingleStrategy, so
 * the queue keeps only the newest instance of each command class, placed in the order of its last
 * call.
 */
package alot.pro.alotpro.mvp.salary;

import alot.pro.alotpro.model.SalaryProject;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SalaryViewState extends MvpViewState<SalaryProjectsDetailedView> implements SalaryProjectsDetailedView {

    
    @Override
    public void showLoadMoreError() {
        SalaryViewState.ShowLoadMoreErrorCommand showLoadMoreErrorCommand = new SalaryViewState.ShowLoadMoreErrorCommand();
        viewCommands.beforeApply(showLoadMoreErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.showLoadMoreError();
        }

        viewCommands.afterApply(showLoadMoreErrorCommand);
    }

    @Override
    public void showProjects(List<SalaryProject> projects) {
        // The command holds the same list reference it was given, so a replay hands later views
        // that list as it stands then. Calling showProjects(a) and then showProjects(b) with no
        // view attached leaves only the command for b queued.
        SalaryViewState.ProjectsLoadedCommand projectsLoadedCommand = new SalaryViewState.ProjectsLoadedCommand(projects);
        viewCommands.beforeApply(projectsLoadedCommand);

        // Without a view the method stops before the loop; the command already sits in the queue
        // and is applied when a view attaches.
        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.showProjects(projects);
        }

        viewCommands.afterApply(projectsLoadedCommand);
    }

    @Override
    public void hideProgress() {
        SalaryViewState.HideLoadingViewCommand hideLoadingViewCommand = new SalaryViewState.HideLoadingViewCommand();
        viewCommands.beforeApply(hideLoadingViewCommand);

        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideLoadingViewCommand);
    }

    @Override
    public void showProgress() {
        // Show and hide use different command classes, so both survive in the queue. showProgress
        // then hideProgress with no view attached replays showProgress and then hideProgress,
        // ending with progress hidden. A further showProgress would move its command to the end
        // and replay as showing.
        SalaryViewState.ShowLoadingViewCommand showLoadingViewCommand = new SalaryViewState.ShowLoadingViewCommand();
        viewCommands.beforeApply(showLoadingViewCommand);

        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showLoadingViewCommand);
    }

    @Override
    public void showError() {
        // showError is recorded as EnableInternetDetectCommand, whose apply calls showError with
        // no arguments.
        SalaryViewState.EnableInternetDetectCommand enableInternetDetectCommand = new SalaryViewState.EnableInternetDetectCommand();
        viewCommands.beforeApply(enableInternetDetectCommand);

        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.showError();
        }

        viewCommands.afterApply(enableInternetDetectCommand);
    }

    @Override
    public void onProjectsAdded(int newProjectsCount) {
        // onProjectsAdded(5) followed by onProjectsAdded(3) with no view attached keeps only the
        // count 3. A later view receives onProjectsAdded(3) once, not a total of 8.
        SalaryViewState.ProjectsAddedCommand projectsAddedCommand = new SalaryViewState.ProjectsAddedCommand(newProjectsCount);
        viewCommands.beforeApply(projectsAddedCommand);

        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.onProjectsAdded(newProjectsCount);
        }

        viewCommands.afterApply(projectsAddedCommand);
    }

    @Override
    public void showEmptyState() {
        // showEmptyState is recorded as ShowLoadErrorCommand; it stays queued after delivery and
        // is replayed to each view attached later.
        SalaryViewState.ShowLoadErrorCommand showLoadErrorCommand = new SalaryViewState.ShowLoadErrorCommand();
        viewCommands.beforeApply(showLoadErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SalaryProjectsDetailedView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(showLoadErrorCommand);
    }

    public class EnableInternetDetectCommand extends ViewCommand<SalaryProjectsDetailedView> {
        EnableInternetDetectCommand() {
            super("enableInternetDetect", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.showError();
        }
    }

    public class ShowLoadMoreErrorCommand extends ViewCommand<SalaryProjectsDetailedView> {
        ShowLoadMoreErrorCommand() {
            super("showLoadMoreError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.showLoadMoreError();
        }
    }

    public class ShowLoadErrorCommand extends ViewCommand<SalaryProjectsDetailedView> {
        ShowLoadErrorCommand() {
            super("showLoadError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.showEmptyState();
        }
    }

    public class HideLoadingViewCommand extends ViewCommand<SalaryProjectsDetailedView> {
        HideLoadingViewCommand() {
            super("hideLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowLoadingViewCommand extends ViewCommand<SalaryProjectsDetailedView> {
        ShowLoadingViewCommand() {
            super("showLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ProjectsAddedCommand extends ViewCommand<SalaryProjectsDetailedView> {
        /**
         * The count reaches onProjectsAdded unchanged on every apply, whether live or replayed.
         */
        public final int newProjectsCount;

        ProjectsAddedCommand(int newProjectsCount) {
            super("onProjectsAdded", AddToEndSingleStrategy.class);

            this.newProjectsCount = newProjectsCount;
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.onProjectsAdded(this.newProjectsCount);
        }
    }

    public class ProjectsLoadedCommand extends ViewCommand<SalaryProjectsDetailedView> {
        public final List<SalaryProject> projects;

        ProjectsLoadedCommand(List<SalaryProject> projects) {
            super("onProjectsLoaded", AddToEndSingleStrategy.class);

            this.projects = projects;
        }

        @Override
        public void apply(SalaryProjectsDetailedView mvpView) {
            mvpView.showProjects(this.projects);
        }
    }
}
