/*
 * Records each presenter call on UserTemplatesView as a Moxy ViewCommand and forwards it to every
 * attached view. It keeps the command in the shared viewCommands queue, so a view attached later
 * is replayed into the same state. Every method builds a command, runs beforeApply, returns if no
 * view is attached, and otherwise calls each view before afterApply. Move and rename results use
 * OneExecutionStateStrategy and are dropped once delivered. The other eight commands use
 * AddToEndSingleStrategy and keep only the newest instance of each class, in the order of its last
 * call.
 */
package alot.pro.alotpro.mvp.smartbrowser;

import alot.pro.alotpro.model.UserTemplate;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SmartBrowserViewState extends MvpViewState<UserTemplatesView> implements UserTemplatesView {


    @Override
    public void showTemplateMoved(int row, int to) {
        // showTemplateMoved is recorded as UpdateUiAfterDeleteCommand, with row and to passed
        // through unchanged. Because the command runs once, a view attached after delivery does
        // not see the move again. Two moves made while no view is attached both stay queued and
        // replay in order, since this strategy does not replace earlier ones.
        SmartBrowserViewState.UpdateUiAfterDeleteCommand updateUiAfterDeleteCommand = new SmartBrowserViewState.UpdateUiAfterDeleteCommand(row, to);
        viewCommands.beforeApply(updateUiAfterDeleteCommand);

        // Returning here skips afterApply, so even a one-time command stays queued until a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showTemplateMoved(row, to);
        }

        viewCommands.afterApply(updateUiAfterDeleteCommand);
    }

    @Override
    public void showTemplateRenamed(int row, String title) {
        // showTemplateRenamed is recorded as SelectTemplateCommand with the row and new title, and
        // is delivered once like the move command.
        SmartBrowserViewState.SelectTemplateCommand selectTemplateCommand = new SmartBrowserViewState.SelectTemplateCommand(row, title);
        viewCommands.beforeApply(selectTemplateCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showTemplateRenamed(row, title);
        }

        viewCommands.afterApply(selectTemplateCommand);
    }

    @Override
    public void showTemplateTitle(String title) {
        // showTemplateTitle is recorded as ShowItemActionResponseErrorCommand. Only the latest
        // title stays queued, so showTemplateTitle(a) then showTemplateTitle(b) replays just b.
        SmartBrowserViewState.ShowItemActionResponseErrorCommand showItemActionResponseErrorCommand = new SmartBrowserViewState.ShowItemActionResponseErrorCommand(title);
        viewCommands.beforeApply(showItemActionResponseErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showTemplateTitle(title);
        }

        viewCommands.afterApply(showItemActionResponseErrorCommand);
    }

    @Override
    public void hideLoading() {
        SmartBrowserViewState.HideLoadingViewCommand hideLoadingViewCommand = new SmartBrowserViewState.HideLoadingViewCommand();
        viewCommands.beforeApply(hideLoadingViewCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(hideLoadingViewCommand);
    }

    @Override
    public void showLoading() {
        // ShowLoadingViewCommand and HideLoadingViewCommand are separate classes, so both may be
        // queued, and the one called last sits at the end and decides the replayed loading state.
        // For example, hideLoading, showLoading, hideLoading leaves showLoading then hideLoading
        // queued.
        SmartBrowserViewState.ShowLoadingViewCommand showLoadingViewCommand = new SmartBrowserViewState.ShowLoadingViewCommand();
        viewCommands.beforeApply(showLoadingViewCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(showLoadingViewCommand);
    }

    @Override
    public void showEmptyTemplates() {
        // showEmptyTemplates is recorded as ShowErrorViewCommand.
        SmartBrowserViewState.ShowErrorViewCommand showErrorViewCommand = new SmartBrowserViewState.ShowErrorViewCommand();
        viewCommands.beforeApply(showErrorViewCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showEmptyTemplates();
        }

        viewCommands.afterApply(showErrorViewCommand);
    }

    @Override
    public void showTemplateDialog() {
        // showTemplateDialog is recorded as HideErrorViewCommand and hideTemplateDialog as
        // ShowEmptyViewCommand. Like the loading pair, both may be queued and the later call
        // replays last, so showing and then hiding the dialog while detached ends with the dialog
        // hidden on attach.
        SmartBrowserViewState.HideErrorViewCommand hideErrorViewCommand = new SmartBrowserViewState.HideErrorViewCommand();
        viewCommands.beforeApply(hideErrorViewCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showTemplateDialog();
        }

        viewCommands.afterApply(hideErrorViewCommand);
    }

    @Override
    public void hideTemplateDialog() {
        SmartBrowserViewState.ShowEmptyViewCommand showEmptyViewCommand = new SmartBrowserViewState.ShowEmptyViewCommand();
        viewCommands.beforeApply(showEmptyViewCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.hideTemplateDialog();
        }

        viewCommands.afterApply(showEmptyViewCommand);
    }

    @Override
    public void showTemplates(List<UserTemplate> templates) {
        // The command keeps the list reference it was given, and only the newest template list is
        // replayed to a view that attaches later.
        SmartBrowserViewState.ShowTemplatesCommand showTemplatesCommand = new SmartBrowserViewState.ShowTemplatesCommand(templates);
        viewCommands.beforeApply(showTemplatesCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.showTemplates(templates);
        }

        viewCommands.afterApply(showTemplatesCommand);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // setSaveEnabled is recorded as ShowAddButtonCommand. With showTemplates(a),
        // setSaveEnabled(true), showTemplates(b) and no view attached, the queue becomes
        // ShowAddButtonCommand(true) then ShowTemplatesCommand(b), so replay sets the flag before
        // showing list b.
        SmartBrowserViewState.ShowAddButtonCommand showAddButtonCommand = new SmartBrowserViewState.ShowAddButtonCommand(enabled);
        viewCommands.beforeApply(showAddButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (UserTemplatesView view : views) {
            view.setSaveEnabled(enabled);
        }

        viewCommands.afterApply(showAddButtonCommand);
    }

    public class UpdateUiAfterDeleteCommand extends ViewCommand<UserTemplatesView> {
        public final int row;
        public final int to;

        UpdateUiAfterDeleteCommand(int row, int to) {
            super("updateUIAfterDelete", OneExecutionStateStrategy.class);

            this.row = row;
            this.to = to;
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showTemplateMoved(this.row, this.to);
        }
    }

    public class SelectTemplateCommand extends ViewCommand<UserTemplatesView> {
        public final int row;
        public final String title;

        SelectTemplateCommand(int row, String title) {
            super("selectTemplate", OneExecutionStateStrategy.class);

            this.row = row;
            this.title = title;
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showTemplateRenamed(this.row, this.title);
        }
    }

    public class ShowItemActionResponseErrorCommand extends ViewCommand<UserTemplatesView> {
        public final String title;

        ShowItemActionResponseErrorCommand(String title) {
            super("showItemActionResponseError", AddToEndSingleStrategy.class);

            this.title = title;
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showTemplateTitle(this.title);
        }
    }

    public class ShowAddButtonCommand extends ViewCommand<UserTemplatesView> {
        public final boolean enabled;

        ShowAddButtonCommand(boolean enabled) {
            super("showAddButton", AddToEndSingleStrategy.class);

            this.enabled = enabled;
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.setSaveEnabled(this.enabled);
        }
    }

    public class HideLoadingViewCommand extends ViewCommand<UserTemplatesView> {
        HideLoadingViewCommand() {
            super("hideLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowLoadingViewCommand extends ViewCommand<UserTemplatesView> {
        ShowLoadingViewCommand() {
            super("showLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ShowEmptyViewCommand extends ViewCommand<UserTemplatesView> {
        ShowEmptyViewCommand() {
            super("showEmptyView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.hideTemplateDialog();
        }
    }

    public class HideErrorViewCommand extends ViewCommand<UserTemplatesView> {
        HideErrorViewCommand() {
            super("hideErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showTemplateDialog();
        }
    }

    public class ShowErrorViewCommand extends ViewCommand<UserTemplatesView> {
        ShowErrorViewCommand() {
            super("showErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showEmptyTemplates();
        }
    }

    public class ShowTemplatesCommand extends ViewCommand<UserTemplatesView> {
        public final List<UserTemplate> templates;

        ShowTemplatesCommand(List<UserTemplate> templates) {
            super("showTemplates", AddToEndSingleStrategy.class);

            this.templates = templates;
        }

        @Override
        public void apply(UserTemplatesView mvpView) {
            mvpView.showTemplates(this.templates);
        }
    }
}
