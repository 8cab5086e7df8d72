/*
 * Records each HomeView call as a Moxy command and forwards it to every attached view, so views
 * that attach later can be brought up to date by replaying the queue. Each public method follows
 * one order: build the command, let viewCommands record it through beforeApply, stop if no view is
 * attached, call the same method on each view, then call afterApply. Seven commands use
 * OneExecutionStateStrategy and are kept only until delivered once; the other seventeen use
 * AddToEndSingleStrategy and keep only the newest instance of their class. The inner command
 * classes hold the call's argument and replay it through apply.
 */
package app.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records view commands and replays them to the attached views.
 */
public class ReportViewState extends MvpViewState<HomeView> implements HomeView {

    @Override
    public void showIntro() {
        // ShowReportButton uses AddToEndSingleStrategy, so recording it removes any earlier
        // ShowReportButton from the queue and appends this one, leaving other command classes
        // untouched. For example, showIntro, hideContent, showIntro leaves the queue as
        // HideReportButton then ShowReportButton, so a newly attached view gets hideContent
        // followed by showIntro.
        ShowReportButton showIntroCommand = new ShowReportButton();
        viewCommands.beforeApply(showIntroCommand);

        // Returning here skips both delivery and afterApply; the command recorded above still
        // waits in viewCommands and reaches the next view that attaches.
        if (hasNotView()) {
            return;
        }

        // Every attached view receives the call, in the iteration order of views.
        for(HomeView view : views) {
            view.showIntro();
        }

        // For AddToEndSingleStrategy, afterApply leaves the queue unchanged, so this command stays
        // recorded for later views after it has been delivered.
        viewCommands.afterApply(showIntroCommand);
    }

    @Override
    public void showMenu() {
        // showMenu records HideReportOtherDialog, while hideProgress records a command of class
        // ShowMenu; these are unrelated classes and do not replace each other.
        HideReportOtherDialog showMenuCommand = new HideReportOtherDialog();
        viewCommands.beforeApply(showMenuCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showMenu();
        }

        viewCommands.afterApply(showMenuCommand);
    }

    @Override
    public void showLink(String link) {
        // OnFirstLoadingPage uses OneExecutionStateStrategy: beforeApply appends it without
        // removing earlier instances, and only afterApply takes it out. The link is stored as
        // given, so a null link is recorded and passed to views unchanged.
        OnFirstLoadingPage showLinkCommand = new OnFirstLoadingPage(link);
        viewCommands.beforeApply(showLinkCommand);

        // When no view is attached, this early return leaves the one-execution command queued, so
        // the next view to attach receives showLink once and the strategy then drops it.
        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showLink(link);
        }

        // Here afterApply removes the command that was just delivered, so a view attaching later
        // does not see showLink again.
        viewCommands.afterApply(showLinkCommand);
    }

    @Override
    public void showWelcome() {
        ShowReportOtherDialog showWelcomeCommand = new ShowReportOtherDialog();
        viewCommands.beforeApply(showWelcomeCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showWelcome();
        }

        viewCommands.afterApply(showWelcomeCommand);
    }

    @Override
    public void hideMenu() {
        HideChooseTemplateButton hideMenuCommand = new HideChooseTemplateButton();
        viewCommands.beforeApply(hideMenuCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.hideMenu();
        }

        viewCommands.afterApply(hideMenuCommand);
    }

    @Override
    public void showDetails() {
        // HideErrorPage keeps one instance; calling showDetails repeatedly only moves that command
        // to the end of the queue, which changes when it replays relative to other commands.
        HideErrorPage showDetailsCommand = new HideErrorPage();
        viewCommands.beforeApply(showDetailsCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showDetails();
        }

        viewCommands.afterApply(showDetailsCommand);
    }

    @Override
    public void showSplash() {
        // HideMenu and HideChooseTemplateButton, which hideMenu records, are separate classes, so
        // a showSplash call does not replace a queued hideMenu call; each keeps only its own
        // newest instance.
        HideMenu showSplashCommand = new HideMenu();
        viewCommands.beforeApply(showSplashCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showSplash();
        }

        viewCommands.afterApply(showSplashCommand);
    }

    @Override
    public void showHistory() {
        ShowSendReportDialog showHistoryCommand = new ShowSendReportDialog();
        viewCommands.beforeApply(showHistoryCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showHistory();
        }

        viewCommands.afterApply(showHistoryCommand);
    }

    @Override
    public void showTitle(String password) {
        // The password is held in the command's public field; under OneExecutionStateStrategy the
        // command stays in the queue while no view is attached and is removed once afterApply runs
        // after delivery.
        ShowPasswordCopiedDialog showTitleCommand = new ShowPasswordCopiedDialog(password);
        viewCommands.beforeApply(showTitleCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showTitle(password);
        }

        viewCommands.afterApply(showTitleCommand);
    }

    @Override
    public void showSubtitle(String title) {
        // The title string goes into OnPageLoadingFinished's pageUrl field; with no view attached,
        // several showSubtitle calls each stay queued and replay in call order.
        OnPageLoadingFinished showSubtitleCommand = new OnPageLoadingFinished(title);
        viewCommands.beforeApply(showSubtitleCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showSubtitle(title);
        }

        viewCommands.afterApply(showSubtitleCommand);
    }

    @Override
    public void showError(String messageId) {
        // ShowInfoDialog uses AddToEndSingleStrategy even though it carries an argument, so only
        // the latest messageId survives: showError("a") then showError("b") leaves a single
        // command that replays showError("b").
        ShowInfoDialog showErrorCommand = new ShowInfoDialog(messageId);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showError(messageId);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void hideDialog() {
        // hideDialog records ShowFab; as with the other AddToEndSingleStrategy commands, repeated
        // calls keep just one ShowFab in the queue, moved to the end by the latest call.
        ShowFab hideDialogCommand = new ShowFab();
        viewCommands.beforeApply(hideDialogCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.hideDialog();
        }

        viewCommands.afterApply(hideDialogCommand);
    }

    @Override
    public void showRetry() {
        CloseAndOpenOffer showRetryCommand = new CloseAndOpenOffer();
        viewCommands.beforeApply(showRetryCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showRetry();
        }

        viewCommands.afterApply(showRetryCommand);
    }

    @Override
    public void showRecords() {
        HideInfoDialog showRecordsCommand = new HideInfoDialog();
        viewCommands.beforeApply(showRecordsCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showRecords();
        }

        viewCommands.afterApply(showRecordsCommand);
    }

    @Override
    public void showSettings() {
        ShowNoSuchProjectDialog showSettingsCommand = new ShowNoSuchProjectDialog();
        viewCommands.beforeApply(showSettingsCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showSettings();
        }

        viewCommands.afterApply(showSettingsCommand);
    }

    @Override
    public void showWarning(String message) {
        // Each showWarning call queues its own ShowToast, since OneExecutionStateStrategy does not
        // merge earlier ones; while detached, two warnings are both replayed in call order on
        // attach.
        ShowToast showWarningCommand = new ShowToast(message);
        viewCommands.beforeApply(showWarningCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showWarning(message);
        }

        viewCommands.afterApply(showWarningCommand);
    }

    @Override
    public void setColor(int color) {
        // The color value is stored in the command's position field and handed back unchanged to
        // setColor when the command is applied.
        OpenTemplates setColorCommand = new OpenTemplates(color);
        viewCommands.beforeApply(setColorCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.setColor(color);
        }

        viewCommands.afterApply(setColorCommand);
    }

    @Override
    public void showLogin() {
        ShowChooseTemplateButton showLoginCommand = new ShowChooseTemplateButton();
        viewCommands.beforeApply(showLoginCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showLogin();
        }

        viewCommands.afterApply(showLoginCommand);
    }

    @Override
    public void showList() {
        HideSendReportDialog showListCommand = new HideSendReportDialog();
        viewCommands.beforeApply(showListCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showList();
        }

        viewCommands.afterApply(showListCommand);
    }

    @Override
    public void showProgress() {
        // ShowErrorPage for showProgress and ShowMenu for hideProgress are distinct classes, so
        // the queue can hold one of each, ordered by their latest calls. After showProgress,
        // hideProgress, showProgress, a new view gets hideProgress then showProgress.
        ShowErrorPage showProgressCommand = new ShowErrorPage();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        ShowMenu hideProgressCommand = new ShowMenu();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showCount(int count) {
        // ShowSeenCounterBadge replaces any earlier instance, so only the newest count is
        // replayed: showCount(3) then showCount(5) leaves one command, and a new view receives 5.
        ShowSeenCounterBadge showCountCommand = new ShowSeenCounterBadge(count);
        viewCommands.beforeApply(showCountCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showCount(count);
        }

        viewCommands.afterApply(showCountCommand);
    }

    @Override
    public void hideContent() {
        HideReportButton hideContentCommand = new HideReportButton();
        viewCommands.beforeApply(hideContentCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.hideContent();
        }

        viewCommands.afterApply(hideContentCommand);
    }

    @Override
    public void showPosition(int position) {
        // ShowProgress uses OneExecutionStateStrategy, so positions are not merged: with no view
        // attached, showPosition(1) and showPosition(2) both stay queued, and a new view receives
        // 1 then 2, after which both are removed.
        ShowProgress showPositionCommand = new ShowProgress(position);
        viewCommands.beforeApply(showPositionCommand);

        if (hasNotView()) {
            return;
        }

        for(HomeView view : views) {
            view.showPosition(position);
        }

        viewCommands.afterApply(showPositionCommand);
    }

    /**
     * Replays showTitle with the captured string; OneExecutionStateStrategy takes it out of the
     * queue once a view has received it.
     */
    public class ShowPasswordCopiedDialog extends ViewCommand<HomeView> {
        public final String password;

        ShowPasswordCopiedDialog(String password) {
            super("showPasswordWasGeneratedAndCopiedDialog", OneExecutionStateStrategy.class);
            this.password = password;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showTitle(password);
        }
    }

    /**
     * It has no argument, yet each showRetry call still adds a separate instance while no view is
     * attached, because OneExecutionStateStrategy never removes earlier ones in beforeApply.
     */
    public class CloseAndOpenOffer extends ViewCommand<HomeView> {
        CloseAndOpenOffer() {
            super("closeAndOpenOffer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showRetry();
        }
    }

    /**
     * Holds the warning text until apply passes it to showWarning; once delivered, this
     * one-execution command is no longer part of the state a later view rebuilds from.
     */
    public class ShowToast extends ViewCommand<HomeView> {
        public final String message;

        ShowToast(String message) {
            super("showToast", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showWarning(message);
        }
    }

    public class OpenTemplates extends ViewCommand<HomeView> {
        public final int position;

        OpenTemplates(int position) {
            super("openTemplatesFragment", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.setColor(position);
        }
    }

    public class ShowFab extends ViewCommand<HomeView> {
        ShowFab() {
            super("showFab", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.hideDialog();
        }
    }

    public class HideInfoDialog extends ViewCommand<HomeView> {
        HideInfoDialog() {
            super("hideInfoDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showRecords();
        }
    }

    public class ShowInfoDialog extends ViewCommand<HomeView> {
        public final String message;

        ShowInfoDialog(String message) {
            super("showInfoDialog", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showError(message);
        }
    }

    public class HideReportOtherDialog extends ViewCommand<HomeView> {
        HideReportOtherDialog() {
            super("hideReportOtherDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showMenu();
        }
    }

    public class ShowReportOtherDialog extends ViewCommand<HomeView> {
        ShowReportOtherDialog() {
            super("showReportOtherDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showWelcome();
        }
    }

    public class HideSendReportDialog extends ViewCommand<HomeView> {
        HideSendReportDialog() {
            super("hideSendReportDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showList();
        }
    }

    public class ShowSendReportDialog extends ViewCommand<HomeView> {
        ShowSendReportDialog() {
            super("showSendReportDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showHistory();
        }
    }

    public class HideChooseTemplateButton extends ViewCommand<HomeView> {
        HideChooseTemplateButton() {
            super("hideChooseTemplateButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.hideMenu();
        }
    }

    /**
     * showLogin records this class; like the other no-argument AddToEndSingleStrategy commands it
     * carries no data, so replacing an older instance changes only its position in the queue.
     */
    public class ShowChooseTemplateButton extends ViewCommand<HomeView> {
        ShowChooseTemplateButton() {
            super("showChooseTemplateButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showLogin();
        }
    }

    public class HideReportButton extends ViewCommand<HomeView> {
        HideReportButton() {
            super("hideReportButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.hideContent();
        }
    }

    public class ShowReportButton extends ViewCommand<HomeView> {
        ShowReportButton() {
            super("showReportButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showIntro();
        }
    }

    public class ShowNoSuchProjectDialog extends ViewCommand<HomeView> {
        ShowNoSuchProjectDialog() {
            super("showNoSuchProjectDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showSettings();
        }
    }

    /**
     * count is fixed at construction, so a replay repeats the value given to showCount at that
     * time rather than any later one.
     */
    public class ShowSeenCounterBadge extends ViewCommand<HomeView> {
        public final int count;

        ShowSeenCounterBadge(int count) {
            super("showSeenCounterBadge", AddToEndSingleStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showCount(count);
        }
    }

    public class HideMenu extends ViewCommand<HomeView> {
        HideMenu() {
            super("hideMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showSplash();
        }
    }

    public class ShowMenu extends ViewCommand<HomeView> {
        ShowMenu() {
            super("showMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class HideErrorPage extends ViewCommand<HomeView> {
        HideErrorPage() {
            super("hideErrorPage", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showDetails();
        }
    }

    public class ShowErrorPage extends ViewCommand<HomeView> {
        ShowErrorPage() {
            super("showErrorPage", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowProgress extends ViewCommand<HomeView> {
        public final int progress;

        ShowProgress(int progress) {
            super("showProgress", OneExecutionStateStrategy.class);
            this.progress = progress;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showPosition(progress);
        }
    }

    /**
     * Both page commands store their string in pageUrl; OnPageLoadingFinished replays it through
     * showSubtitle and OnFirstLoadingPage through showLink, and each is removed after one
     * delivery.
     */
    public class OnPageLoadingFinished extends ViewCommand<HomeView> {
        public final String pageUrl;

        OnPageLoadingFinished(String pageUrl) {
            super("onPageLoadingFinished", OneExecutionStateStrategy.class);
            this.pageUrl = pageUrl;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showSubtitle(pageUrl);
        }
    }

    public class OnFirstLoadingPage extends ViewCommand<HomeView> {
        public final String pageUrl;

        OnFirstLoadingPage(String pageUrl) {
            super("onFirstLoadingPage", OneExecutionStateStrategy.class);
            this.pageUrl = pageUrl;
        }

        @Override
        public void apply(HomeView mvpView) {
            mvpView.showLink(pageUrl);
        }
    }
}
