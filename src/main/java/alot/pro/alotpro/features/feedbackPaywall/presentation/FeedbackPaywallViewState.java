/*
 * An empty, raw-typed Moxy view state that also implements MvpView and adds no commands of its
 * own.
 */
package alot.pro.alotpro.features.feedbackPaywall.presentation;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class FeedbackPaywallViewState extends MvpViewState implements MvpView {
}
