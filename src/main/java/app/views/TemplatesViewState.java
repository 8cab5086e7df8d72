/*
 * Stands between a presenter and its TemplatesView instances. Each of the ten view methods is
 * wrapped in a command, queued through viewCommands.beforeApply, sent directly to every attached
 * view and then passed to afterApply. Eight commands use AddToEndSingleStrategy and keep only the
 * newest instance of each class for replay when a view attaches. showCounts and showTemplateError
 * use OneExecutionStateStrategy instead. afterApply drops their command once it is delivered. With
 * no view attached, the command is held until the next attach runs it once.
 */
package app.views;

import alot.pro.alotpro.model.UserTemplate;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TemplatesViewState extends MvpViewState<TemplatesView> implements TemplatesView {
    @Override
    public void showTemplates(List<UserTemplate> templates) {
        // Queued as ShowTemplatesCommand, which keeps the list reference; a second call replaces
        // the queued command.
        TemplatesViewState.ShowTemplatesCommand showTemplatesCommand = new TemplatesViewState.ShowTemplatesCommand(templates);
        this.viewCommands.beforeApply(showTemplatesCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.showTemplates(templates);
            }

            this.viewCommands.afterApply(showTemplatesCommand);
        }
    }

    @Override
    public void showMessage(String message) {
        // Recorded as ShowItemActionResponseErrorCommand under AddToEndSingle, so the last message
        // is shown again to every view that attaches later, not just once.
        TemplatesViewState.ShowItemActionResponseErrorCommand showItemActionResponseErrorCommand = new TemplatesViewState.ShowItemActionResponseErrorCommand(message);
        this.viewCommands.beforeApply(showItemActionResponseErrorCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.showMessage(message);
            }

            this.viewCommands.afterApply(showItemActionResponseErrorCommand);
        }
    }

    @Override
    public void hideProgress() {
        // The queued ShowEmptyViewCommand replays as a hideProgress call. It is a separate class
        // from ShowAddButtonCommand, so both can be restored in queue order.
        TemplatesViewState.ShowEmptyViewCommand showEmptyViewCommand = new TemplatesViewState.ShowEmptyViewCommand();
        this.viewCommands.beforeApply(showEmptyViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.hideProgress();
            }

            this.viewCommands.afterApply(showEmptyViewCommand);
        }
    }

    @Override
    public void setProgressVisible(boolean isOnline) {
        // isOnline is stored as the command's visible field. For example, calls with true and then
        // false leave one command with visible false.
        TemplatesViewState.ShowAddButtonCommand showAddButtonCommand = new TemplatesViewState.ShowAddButtonCommand(isOnline);
        this.viewCommands.beforeApply(showAddButtonCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.setProgressVisible(isOnline);
            }

            this.viewCommands.afterApply(showAddButtonCommand);
        }
    }

    @Override
    public void showContent() {
        // Recorded as ShowLoadingViewCommand; a later showContent call removes the earlier one, so
        // the queue holds at most one.
        TemplatesViewState.ShowLoadingViewCommand showLoadingViewCommand = new TemplatesViewState.ShowLoadingViewCommand();
        this.viewCommands.beforeApply(showLoadingViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.showContent();
            }

            this.viewCommands.afterApply(showLoadingViewCommand);
        }
    }

    @Override
    public void clearList() {
        // Recorded as ShowErrorViewCommand. Being AddToEndSingle, it calls clearList again on each
        // view that reattaches.
        TemplatesViewState.ShowErrorViewCommand showErrorViewCommand = new TemplatesViewState.ShowErrorViewCommand();
        this.viewCommands.beforeApply(showErrorViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.clearList();
            }

            this.viewCommands.afterApply(showErrorViewCommand);
        }
    }

    @Override
    public void showEditor() {
        // Recorded as HideErrorViewCommand and replayed on every attach, like the other
        // AddToEndSingle commands.
        TemplatesViewState.HideErrorViewCommand hideErrorViewCommand = new TemplatesViewState.HideErrorViewCommand();
        this.viewCommands.beforeApply(hideErrorViewCommand);
        if (!this.hasNotView()) {

            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.showEditor();
            }

            this.viewCommands.afterApply(hideErrorViewCommand);
        }
    }

    @Override
    public void showCounts(int eventCount, int unreadEventCount) {
        // The two counts go into fields named startIndex and endIndex; replay passes them back in
        // the same order, so eventCount arrives first.
        TemplatesViewState.UpdateUIAfterDeleteCommand updateUIAfterDeleteCommand = new TemplatesViewState.UpdateUIAfterDeleteCommand(eventCount, unreadEventCount);
        // Under OneExecutionStateStrategy several calls made while no view is attached all stay
        // queued. For example, showCounts(5, 2) then showCounts(6, 3) both replay, in that order,
        // on the next attach.
        this.viewCommands.beforeApply(updateUIAfterDeleteCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.showCounts(eventCount, unreadEventCount);
            }

            // Here afterApply removes the one-shot command, so a view attaching later does not
            // receive these counts again.
            this.viewCommands.afterApply(updateUIAfterDeleteCommand);
        }
    }

    @Override
    public void close() {
        // Queued as HideLoadingViewCommand with AddToEndSingle, so close is replayed on a view
        // that attaches after it.
        TemplatesViewState.HideLoadingViewCommand hideLoadingViewCommand = new TemplatesViewState.HideLoadingViewCommand();
        this.viewCommands.beforeApply(hideLoadingViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.close();
            }

            this.viewCommands.afterApply(hideLoadingViewCommand);
        }
    }

    @Override
    public void showTemplateError(int templateId, String title) {
        // One-shot like showCounts: delivered once to the views attached now, or held for the next
        // attach if none are attached.
        TemplatesViewState.SelectTemplateCommand selectTemplateCommand = new TemplatesViewState.SelectTemplateCommand(templateId, title);
        this.viewCommands.beforeApply(selectTemplateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                TemplatesView view = (TemplatesView)iterator.next();
                view.showTemplateError(templateId, title);
            }

            this.viewCommands.afterApply(selectTemplateCommand);
        }
    }

    public class UpdateUIAfterDeleteCommand extends ViewCommand<TemplatesView> {
        public final int startIndex;
        public final int endIndex;

        UpdateUIAfterDeleteCommand(int startIndex, int endIndex) {
            super("updateUIAfterDelete", OneExecutionStateStrategy.class);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.showCounts(this.startIndex, this.endIndex);
        }
    }

    /**
     * Carries the template id and title for a single delivery of showTemplateError.
     */
    public class SelectTemplateCommand extends ViewCommand<TemplatesView> {
        public final int templateId;
        public final String title;

        SelectTemplateCommand(int templateId, String title) {
            super("selectTemplate", OneExecutionStateStrategy.class);
            this.templateId = templateId;
            this.title = title;
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.showTemplateError(this.templateId, this.title);
        }
    }

    public class ShowItemActionResponseErrorCommand extends ViewCommand<TemplatesView> {
        /**
         * The message string is kept as given, and replay passes it back unchanged.
         */
        public final String message;

        ShowItemActionResponseErrorCommand(String message) {
            super("showItemActionResponseError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.showMessage(this.message);
        }
    }

    public class ShowAddButtonCommand extends ViewCommand<TemplatesView> {
        /**
         * visible receives the isOnline argument from setProgressVisible and hands it back on
         * replay.
         */
        public final boolean visible;

        ShowAddButtonCommand(boolean visible) {
            super("showAddButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.setProgressVisible(this.visible);
        }
    }

    public class HideLoadingViewCommand extends ViewCommand<TemplatesView> {
        HideLoadingViewCommand() {
            super("hideLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.close();
        }
    }

    /**
     * Holds no fields, so every instance is interchangeable and keeping only the newest one loses
     * nothing.
     */
    public class ShowLoadingViewCommand extends ViewCommand<TemplatesView> {
        ShowLoadingViewCommand() {
            super("showLoadingView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.showContent();
        }
    }

    /**
     * Replays hideProgress with no arguments.
     */
    public class ShowEmptyViewCommand extends ViewCommand<TemplatesView> {
        ShowEmptyViewCommand() {
            super("showEmptyView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Replays showEditor with no arguments.
     */
    public class HideErrorViewCommand extends ViewCommand<TemplatesView> {
        HideErrorViewCommand() {
            super("hideErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.showEditor();
        }
    }

    /**
     * Replays clearList with no arguments.
     */
    public class ShowErrorViewCommand extends ViewCommand<TemplatesView> {
        ShowErrorViewCommand() {
            super("showErrorView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.clearList();
        }
    }

    public class ShowTemplatesCommand extends ViewCommand<TemplatesView> {
        /**
         * Holds the caller's list itself, so any edits made to that list after queueing are seen
         * when the command replays.
         */
        public final List<UserTemplate> templates;

        ShowTemplatesCommand(List<UserTemplate> templates) {
            super("showTemplates", AddToEndSingleStrategy.class);
            this.templates = templates;
        }

        @Override
        public void apply(TemplatesView mvpView) {
            mvpView.showTemplates(this.templates);
        }
    }
}
