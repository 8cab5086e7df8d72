/*
 * Records and forwards every SmartBrowserView call for a Moxy presenter. Each method builds a
 * command holding its arguments, passes it to the queue's beforeApply, calls the same method on
 * every attached view, then calls afterApply. Commands using AddToEndSingleStrategy stay queued,
 * one per class, so a view that attaches later is brought up to the latest dialog, list, content
 * and button calls by replaying them. Commands using OneExecutionStateStrategy are one-off events:
 * they wait in the queue while no view is attached and are removed by afterApply once delivered.
 * These are showRetry, showWarning, showMessage, showUrl, selectTab, showToast and
 * showLoadingItem.
 */
package alot.pro.alotpro.mvp.smartbrowser;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SmartBrowserViewState2 extends MvpViewState<SmartBrowserView> implements SmartBrowserView {

    @Override
    public void showErrorDialog() {
        // beforeApply must come before the view check so the queue changes even with no view
        // attached; here AddToEndSingleStrategy removes any earlier ShowSendReportDialogCommand
        // and appends this one at the end.
        ShowSendReportDialogCommand command = new ShowSendReportDialogCommand();
        viewCommands.beforeApply(command);

        // Returning with no view attached skips afterApply; the command waits in the queue and is
        // applied when a view attaches.
        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showErrorDialog();
        }

        // For AddToEndSingleStrategy afterApply leaves the command queued, so a view attaching
        // later still gets showErrorDialog.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideErrorDialog() {
        // HideReportButtonCommand and ShowSendReportDialogCommand are different classes, so hiding
        // does not remove a queued show. The sequence show, hide, show leaves the queue as hide
        // then show, and a new view replays them in that order.
        HideReportButtonCommand command = new HideReportButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.hideErrorDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEditor() {
        // Queued under its own class, so repeated showEditor calls leave a single entry to replay.
        ShowReportButtonCommand command = new ShowReportButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showEditor();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideSaveDialog() {
        // hideSaveDialog and showSaveDialog use separate command classes, so both can be queued at
        // once; their replay order follows the order of their most recent calls.
        HideReportOtherDialogCommand command = new HideReportOtherDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.hideSaveDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSaveDialog() {
        ShowReportOtherDialogCommand command = new ShowReportOtherDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showSaveDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNoInternet() {
        // No arguments are stored; replay simply calls showNoInternet again on the attaching view.
        ShowMenuCommand command = new ShowMenuCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showNoInternet();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showWarning(String message) {
        // With OneExecutionStateStrategy, beforeApply appends without removing earlier entries.
        // Two warnings sent while no view is attached both wait and are shown in order on attach.
        ShowToastCommand command = new ShowToastCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showWarning(message);
        }

        // afterApply removes the command once the views have received it, so a view attaching
        // later does not get the warning again.
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String url) {
        // The url is held in the command until delivered; if no view is attached, it is replayed
        // once on attach and then removed.
        OnFirstLoadingPageCommand command = new OnFirstLoadingPageCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showMessage(url);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideKeyboard() {
        HideChooseTemplateButtonCommand command = new HideChooseTemplateButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRetry() {
        // A one-off event with no arguments: each call made while detached is kept and replayed
        // separately.
        CloseAndOpenOfferCommand command = new CloseAndOpenOfferCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showRetry();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showTitle(String message) {
        // Each call replaces the queued ShowInfoDialogCommand, so only the latest message is
        // replayed; the message, null included, is stored and passed on unchanged.
        ShowInfoDialogCommand command = new ShowInfoDialogCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showTitle(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideSiteList() {
        ShowNoSuchProjectDialogCommand command = new ShowNoSuchProjectDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.hideSiteList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showToast(String password) {
        // The string stays in the queued command only until delivery, because
        // OneExecutionStateStrategy drops the command in afterApply.
        ShowPasswordGeneratedDialogCommand command = new ShowPasswordGeneratedDialogCommand(password);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showToast(password);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgressPercent(int percent) {
        // AddToEndSingleStrategy keeps only the latest value: calls with 30 then 80 leave one
        // command holding 80 for a view that attaches later.
        ShowSeenCounterBadgeCommand command = new ShowSeenCounterBadgeCommand(percent);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showProgressPercent(percent);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUrl(String url) {
        // Each url is a separate one-off command; while detached, showUrl("a") then showUrl("b")
        // replay as two calls in that order.
        OnPageLoadingFinishedCommand command = new OnPageLoadingFinishedCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showUrl(url);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSiteList() {
        // showSiteList and hideSiteList are queued under different classes, so a view that
        // attaches gets both in the order of their latest calls.
        HideInfoDialogCommand command = new HideInfoDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showSiteList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void selectTab(int progress) {
        // Unlike showProgressPercent, every value is queued separately while no view is attached:
        // selectTab(1) then selectTab(2) replay as two calls, and both are removed after delivery.
        ShowProgressCommand command = new ShowProgressCommand(progress);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.selectTab(progress);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideContent() {
        // Kept until another hideContent call replaces it, so a recreated view reapplies it.
        HideMenuCommand command = new HideMenuCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.hideContent();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyList() {
        // showEmptyList and clearInput use separate command classes, so neither removes the other
        // from the queue.
        HideErrorPageCommand command = new HideErrorPageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showEmptyList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void clearInput() {
        ShowErrorPageCommand command = new ShowErrorPageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.clearInput();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // Replayed to views that attach later, together with any queued hideKeyboard command, in
        // the order of their latest calls.
        ShowChooseTemplateButtonCommand command = new ShowChooseTemplateButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onSelectionCleared() {
        // No arguments: the single queued entry is reapplied on each attach.
        ShowFabCommand command = new ShowFabCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.onSelectionCleared();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoadingItem(int length) {
        // The length is stored in a one-off command, so showLoadingItem reaches a waiting view
        // once and is then dropped.
        OpenTemplatesFragmentCommand command = new OpenTemplatesFragmentCommand(length);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showLoadingItem(length);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSuccessMessage() {
        // Each call removes the previous queued HideSendReportDialogCommand and appends a new one
        // at the end, moving it behind other queued commands.
        HideSendReportDialogCommand command = new HideSendReportDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SmartBrowserView view : views) {
            view.showSuccessMessage();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Stores length so the queued command can call showLoadingItem with the same value when
     * applied.
     */
    public class OpenTemplatesFragmentCommand extends ViewCommand<SmartBrowserView> {
        public final int length;

        OpenTemplatesFragmentCommand(int length) {
            // The tag string is passed to ViewCommand; neither strategy used here compares tags.
            super("openTemplatesFragment", OneExecutionStateStrategy.class);
            this.length = length;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showLoadingItem(length);
        }
    }

    public class ShowFabCommand extends ViewCommand<SmartBrowserView> {
        ShowFabCommand() {
            super("showFab", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.onSelectionCleared();
        }
    }

    public class HideInfoDialogCommand extends ViewCommand<SmartBrowserView> {
        HideInfoDialogCommand() {
            super("hideInfoDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showSiteList();
        }
    }

    public class ShowInfoDialogCommand extends ViewCommand<SmartBrowserView> {
        /**
         * Held so replay passes the same message to showTitle.
         */
        public final String message;

        ShowInfoDialogCommand(String message) {
            super("showInfoDialog", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class HideReportOtherDialogCommand extends ViewCommand<SmartBrowserView> {
        HideReportOtherDialogCommand() {
            super("hideReportOtherDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.hideSaveDialog();
        }
    }

    public class ShowReportOtherDialogCommand extends ViewCommand<SmartBrowserView> {
        ShowReportOtherDialogCommand() {
            super("showReportOtherDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showSaveDialog();
        }
    }

    public class HideSendReportDialogCommand extends ViewCommand<SmartBrowserView> {
        HideSendReportDialogCommand() {
            super("hideSendReportDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showSuccessMessage();
        }
    }

    public class ShowSendReportDialogCommand extends ViewCommand<SmartBrowserView> {
        ShowSendReportDialogCommand() {
            super("showSendReportDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showErrorDialog();
        }
    }

    public class HideChooseTemplateButtonCommand extends ViewCommand<SmartBrowserView> {
        HideChooseTemplateButtonCommand() {
            super("hideChooseTemplateButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    public class ShowChooseTemplateButtonCommand extends ViewCommand<SmartBrowserView> {
        ShowChooseTemplateButtonCommand() {
            super("showChooseTemplateButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class HideReportButtonCommand extends ViewCommand<SmartBrowserView> {
        HideReportButtonCommand() {
            super("hideReportButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.hideErrorDialog();
        }
    }

    public class ShowReportButtonCommand extends ViewCommand<SmartBrowserView> {
        ShowReportButtonCommand() {
            super("showReportButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showEditor();
        }
    }

    public class ShowNoSuchProjectDialogCommand extends ViewCommand<SmartBrowserView> {
        ShowNoSuchProjectDialogCommand() {
            super("showNoSuchProjectDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.hideSiteList();
        }
    }

    public class ShowPasswordGeneratedDialogCommand extends ViewCommand<SmartBrowserView> {
        public final String password;

        ShowPasswordGeneratedDialogCommand(String password) {
            // The password is held in a public final field of a command that stays queued until it
            // has been delivered to a view.
            super("showPasswordWasGeneratedAndCopiedDialog", OneExecutionStateStrategy.class);
            this.password = password;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showToast(password);
        }
    }

    public class ShowSeenCounterBadgeCommand extends ViewCommand<SmartBrowserView> {
        /**
         * Only the latest instance stays queued, so this field holds the most recent percent
         * passed to showProgressPercent.
         */
        public final int percent;

        ShowSeenCounterBadgeCommand(int percent) {
            super("showSeenCounterBadge", AddToEndSingleStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showProgressPercent(percent);
        }
    }

    public class HideMenuCommand extends ViewCommand<SmartBrowserView> {
        HideMenuCommand() {
            super("hideMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.hideContent();
        }
    }

    public class ShowMenuCommand extends ViewCommand<SmartBrowserView> {
        ShowMenuCommand() {
            super("showMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showNoInternet();
        }
    }

    public class HideErrorPageCommand extends ViewCommand<SmartBrowserView> {
        HideErrorPageCommand() {
            super("hideErrorPage", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showEmptyList();
        }
    }

    public class ShowErrorPageCommand extends ViewCommand<SmartBrowserView> {
        ShowErrorPageCommand() {
            super("showErrorPage", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.clearInput();
        }
    }

    public class CloseAndOpenOfferCommand extends ViewCommand<SmartBrowserView> {
        CloseAndOpenOfferCommand() {
            // OneExecutionStateStrategy: the command is applied once per queued call and then
            // removed.
            super("closeAndOpenOffer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showRetry();
        }
    }

    public class ShowToastCommand extends ViewCommand<SmartBrowserView> {
        public final String message;

        ShowToastCommand(String message) {
            // One-off: unlike ShowInfoDialogCommand, queued messages here are not collapsed to the
            // latest one.
            super("showToast", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showWarning(message);
        }
    }

    public class ShowProgressCommand extends ViewCommand<SmartBrowserView> {
        /**
         * Each ShowProgressCommand instance keeps its own value, so several queued commands replay
         * several selectTab calls.
         */
        public final int progress;

        ShowProgressCommand(int progress) {
            super("showProgress", OneExecutionStateStrategy.class);
            this.progress = progress;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.selectTab(progress);
        }
    }

    public class OnPageLoadingFinishedCommand extends ViewCommand<SmartBrowserView> {
        /**
         * Passed unchanged to showUrl when the command is applied, either right away or on attach.
         */
        public final String url;

        OnPageLoadingFinishedCommand(String url) {
            super("onPageLoadingFinished", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showUrl(url);
        }
    }

    public class OnFirstLoadingPageCommand extends ViewCommand<SmartBrowserView> {
        public final String url;

        OnFirstLoadingPageCommand(String url) {
            // Removed from the queue after afterApply, so the url is not replayed to a view that
            // attaches later.
            super("onFirstLoadingPage", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(SmartBrowserView mvpView) {
            mvpView.showMessage(url);
        }
    }
}
