/*
 * A WebView that joins AndroidX nested scrolling, offering each vertical finger drag to a
 * scrolling parent before handling it and passing on what is left afterwards. A parent behavior
 * calls updateScrollState on each pre-scroll to record whether the toolbar is pinned and whether
 * the page sits at its top. onTouchEvent reads that state to decide how much leftover scroll to
 * pass on and whether the page scrolls itself. It also tells an optional listener whether the
 * viewport is within about the last five percent of the content.
 */
package alot.pro.alotpro.ui.span;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedWebView extends WebView implements NestedScrollingChild {

    public interface OnEndScrollingPageListener {
        void onNearEnd();

        void onLeaveEnd();
    }

    /**
     * Last pinned flag from updateScrollState; while false, onTouchEvent reports moves as handled
     * without letting WebView scroll.
     */
    private boolean toolbarPinned;
    /**
     * Y of the previous touch point, corrected by how far the parent moved this view, so each
     * delta follows the finger and not the view's own motion.
     */
    private int lastTouchY;
    /**
     * Set on a down in onInterceptTouchEvent; only while set does a move pass leftover scroll to
     * the parent.
     */
    private boolean isBeingDragged;
    /**
     * Out-arrays reused on every move: index 1 holds the vertical amount the parent consumed and
     * how far this view moved in the window.
     */
    private int[] parentConsumed = new int[2];
    private int[] parentOffset = new int[2];
    // 1: content at its top; 2: toolbar pinned, unconsumed scroll is not passed on
    private int nestedScrollState = 0;
    private NestedScrollingChildHelper nestedHelper;
    /**
     * Smallest move, in pixels, treated as a drag in onInterceptTouchEvent.
     */
    private int touchSlop;
    private OnEndScrollingPageListener endScrollListener = null;

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        nestedHelper = new NestedScrollingChildHelper(this);
        // Goes through the helper, so the helper has to be created on the line before.
        setNestedScrollingEnabled(true);
    }

    /**
     * Example: not pinned at scrollY 0 gives 1 for any dy; pinned at scrollY 0 with dy 10 gives 2;
     * pinned at scrollY 200 with dy -10 gives 2; pinned at scrollY 200 with dy 10 gives 0; pinned
     * at scrollY 0 with dy -10 gives 1.
     */
    void updateScrollState(boolean pinned, int dy) {
        toolbarPinned = pinned;
        boolean atScrollableTop = getScrollY() == 0;
        boolean scrollUp = dy > 0;
        if (atScrollableTop && !(pinned && scrollUp)) {
            nestedScrollState = 1;
        } else if (pinned && (
                (scrollUp && atScrollableTop) || (!scrollUp && !atScrollableTop))) {
            nestedScrollState = 2;
        } else {
            nestedScrollState = 0;
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                // Starting the nested scroll on down lets the parent accept it before the first
                // move reaches onTouchEvent; interception itself is still decided by WebView.
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                isBeingDragged = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final int y1 = (int) ev.getY();
                int deltaY = lastTouchY - y1;

                // lastTouchY moves only once a drag passes the touch slop, so small jitter does
                // not shift the reference point.
                if (Math.abs(deltaY) > touchSlop) {
                    lastTouchY = y1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (endScrollListener != null) {
            // Integer division runs first: a range of 2050 gives 2050 / 100 * 5 = 100, not 102.
            int endScroll = computeVerticalScrollRange() / 100 * 5;
            // Compares against the distance left below the viewport. onNearEnd fires while at
            // most endScroll remains and onLeaveEnd fires otherwise, on every scroll change.
            if (computeVerticalScrollRange() - y - getHeight() <= endScroll) {
                endScrollListener.onNearEnd();
            } else {
                endScrollListener.onLeaveEnd();
            }
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final int y1 = (int) ev.getY();
                int deltaY = lastTouchY - y1;

                // The parent gets the delta first and its share is taken off; e.g. deltaY 30 with
                // 12 consumed leaves 18.
                if (dispatchNestedPreScroll(0, deltaY, parentConsumed, parentOffset)) {
                    deltaY -= parentConsumed[1];
                }

                if (isBeingDragged) {
                    // Subtracting the window offset keeps the next delta relative to the finger
                    // after the parent moved this view.
                    lastTouchY = y1 - parentOffset[1];
                    // In state 2 the leftover is sent as 0, so the parent gets no unconsumed
                    // scroll; the second subtraction covers movement caused by this dispatch.
                    if (dispatchNestedScroll(0, 0, 0,
                            nestedScrollState == 2 ? 0 : deltaY, parentOffset)) {
                        lastTouchY -= parentOffset[1];
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Falls through into ACTION_UP, which clears the flag again and stops the nested
                // scroll.
                isBeingDragged = false;
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                stopNestedScroll();
                break;
        }

        // While the toolbar is not pinned, moves are reported as handled and never reach WebView,
        // so the page stays put and only the parent scrolls.
        if ((ev.getActionMasked() == MotionEvent.ACTION_MOVE) && !toolbarPinned) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Passing null removes the listener and turns off the end checks in onScrollChanged.
     */
    public void setOnEndScrollingPageListener(OnEndScrollingPageListener listener) {
        endScrollListener = listener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}
