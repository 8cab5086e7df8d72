// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview): lays the adapter's items out as a stack
// (top card = topPosition, the next visibleCount - 1 under it, scaled down and shifted), drags, swipes and rewinds
// the top card and reports to a CardStackListener.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;
    private final CardStackListener listener;

    private int topPosition = 0;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private StackFrom stackFrom = StackFrom.None;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();

    private boolean swiping = false;
    private boolean rewindPending = false;
    private int appearedPosition = RecyclerView.NO_POSITION;

    public CardStackLayoutManager(Context context) {
        this(context, null);
    }

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // ---- settings ----

    public void setVisibleCount(int visibleCount) {
        if (visibleCount < 1) throw new IllegalArgumentException("VisibleCount must be greater than 0.");
        this.visibleCount = visibleCount;
    }

    /** Shift of each card under the top one, in dp. */
    public void setTranslationInterval(float translationInterval) {
        // Takes any value; the library throws IllegalArgumentException when the interval is
        // negative.
        this.translationInterval = translationInterval;
    }

    /** Scale of each card under the top one against the card above it. */
    public void setScaleInterval(float scaleInterval) {
        // Takes any value; the library throws IllegalArgumentException when the scale interval is
        // negative.
        this.scaleInterval = scaleInterval;
    }

    /** Part of the width (left/right) or height (top/bottom) a drag must pass to swipe the card. */
    public void setSwipeThreshold(float swipeThreshold) {
        // Takes any value; the library throws IllegalArgumentException outside 0 to 1.
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        // Takes any value; the library throws IllegalArgumentException outside -90 to 90 degrees.
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) {
        swipeAnimationSetting = setting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting setting) {
        rewindAnimationSetting = setting;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        requestLayout();
    }

    public View getTopView() {
        return findViewByPosition(topPosition);
    }

    // ---- layout ----

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (topPosition > itemCount) topPosition = itemCount;
        int last = Math.min(topPosition + visibleCount, itemCount) - 1;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // the lowest card first, so that the top card is drawn over the others
        for (int position = last; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, left, top, right, bottom);
            boolean swipingTop = swiping && position == topPosition;
            if (!swipingTop) placeInStack(view, position - topPosition);
        }
        View topView = getTopView();
        if (topView != null && rewindPending) {
            rewindPending = false;
            bringBack(topView);
        } else if (topView != null && appearedPosition != topPosition && !swiping && listener != null) {
            appearedPosition = topPosition;
            listener.onCardAppeared(topView, topPosition);
        }
    }

    private void placeInStack(View view, int depth) {
        // Scale is scaleInterval to the power of depth, so 0.95 gives 0.95 at depth 1 and 0.9025
        // at depth 2; the library scales linearly, 1 - depth × (1 - scaleInterval), which gives
        // 0.90 at depth 2.
        float scale = (float) Math.pow(scaleInterval, depth);
        float shift = depth * translationInterval * context.getResources().getDisplayMetrics().density;
        view.setRotation(0f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        // the scaled card keeps its edge on the stack side and then peeks out by the shift
        float pull = (1f - scale) / 2f;
        switch (stackFrom) {
            case Top:
                view.setTranslationY(-view.getHeight() * pull - shift);
                break;
            case Bottom:
                view.setTranslationY(view.getHeight() * pull + shift);
                break;
            case Left:
                view.setTranslationX(-view.getWidth() * pull - shift);
                break;
            case Right:
                view.setTranslationX(view.getWidth() * pull + shift);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        // cards already swiped keep the top card where it is
        if (positionStart < topPosition) topPosition -= Math.min(itemCount, topPosition - positionStart);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart < topPosition) topPosition += itemCount;
    }

    // ---- drag ----

    private Direction directionOf(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) return dx < 0 ? Direction.Left : Direction.Right;
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    private float thresholdOf(Direction direction) {
        boolean horizontal = direction == Direction.Left || direction == Direction.Right;
        return (horizontal ? getWidth() : getHeight()) * swipeThreshold;
    }

    void drag(float dx, float dy) {
        View view = getTopView();
        if (view == null || swiping) return;
        // Only the top card moves here; the library also eases the cards under it toward their
        // next place in the stack as the drag grows.
        view.setTranslationX(dx);
        view.setTranslationY(dy);
        view.setRotation(getWidth() == 0 ? 0f : maxDegree * dx / getWidth());
        if (listener != null && (dx != 0f || dy != 0f)) {
            Direction direction = directionOf(dx, dy);
            float distance = Math.max(Math.abs(dx), Math.abs(dy));
            float threshold = thresholdOf(direction);
            listener.onCardDragging(direction, threshold == 0f ? 1f : Math.min(1f, distance / threshold));
        }
    }

    void release(float dx, float dy) {
        View view = getTopView();
        if (view == null || swiping) return;
        Direction direction = directionOf(dx, dy);
        float distance = Math.max(Math.abs(dx), Math.abs(dy));
        if ((dx != 0f || dy != 0f) && directions.contains(direction) && distance >= thresholdOf(direction)) {
            throwOut(view, direction, swipeAnimationSetting.getDuration(), swipeAnimationSetting.getInterpolator());
            return;
        }
        view.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(150)
                .setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (listener != null) listener.onCardCanceled();
                    }
                }).start();
    }

    // ---- swipe and rewind ----

    void swipeTop() {
        View view = getTopView();
        if (view == null || swiping || topPosition >= getItemCount()) return;
        throwOut(view, swipeAnimationSetting.getDirection(), swipeAnimationSetting.getDuration(),
                swipeAnimationSetting.getInterpolator());
    }

    private void throwOut(View view, final Direction direction, int duration, Interpolator interpolator) {
        swiping = true;
        if (listener != null) listener.onCardDisappeared(view, topPosition);
        float distance = 2f * Math.max(getWidth(), getHeight());
        float toX = direction == Direction.Left ? -distance : direction == Direction.Right ? distance : view.getTranslationX();
        float toY = direction == Direction.Top ? -distance : direction == Direction.Bottom ? distance : view.getTranslationY();
        view.animate().translationX(toX).translationY(toY).setDuration(duration).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        swiping = false;
                        topPosition++;
                        if (listener != null) listener.onCardSwiped(direction);
                        requestLayout();
                    }
                }).start();
    }

    void rewindTop() {
        if (topPosition == 0 || swiping) return;
        topPosition--;
        appearedPosition = topPosition;
        rewindPending = true;
        requestLayout();
    }

    private void bringBack(View view) {
        Direction from = rewindAnimationSetting.getDirection();
        float distance = 2f * Math.max(getWidth(), getHeight());
        view.setTranslationX(from == Direction.Left ? -distance : from == Direction.Right ? distance : 0f);
        view.setTranslationY(from == Direction.Top ? -distance : from == Direction.Bottom ? distance : 0f);
        view.animate().translationX(0f).translationY(0f).setDuration(rewindAnimationSetting.getDuration())
                .setInterpolator(rewindAnimationSetting.getInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (listener != null) {
                            listener.onCardRewound();
                            listener.onCardAppeared(view, topPosition);
                        }
                    }
                }).start();
    }
}
