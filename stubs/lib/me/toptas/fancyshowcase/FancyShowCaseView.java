// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase): a dimmed full-screen overlay over the activity holding a
// custom layout, one at a time per activity.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView extends FrameLayout {
    private static final String TAG = "FancyShowCaseView";
    private static final int DIM_COLOR = 0xB3000000;

    public interface OnViewInflateListener {
        void onViewInflated(View view);
    }

    private final Activity activity;
    private final int customViewRes;
    private final OnViewInflateListener viewInflateListener;
    private final boolean closeOnTouch;

    private FancyShowCaseView(Activity activity, int customViewRes, OnViewInflateListener listener, boolean closeOnTouch) {
        super(activity);
        this.activity = activity;
        this.customViewRes = customViewRes;
        this.viewInflateListener = listener;
        this.closeOnTouch = closeOnTouch;
        setTag(TAG);
        setClickable(true);
        setBackgroundColor(DIM_COLOR);
    }

    private static ViewGroup rootOf(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /** Puts the overlay over the activity, unless one is shown already. */
    public void show() {
        // The overlay appears at once here, without the enter animation the library plays by
        // default.
        ViewGroup root = rootOf(activity);
        if (root.findViewWithTag(TAG) != null) return;
        if (customViewRes != 0) {
            View view = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(view);
            if (viewInflateListener != null) viewInflateListener.onViewInflated(view);
        }
        if (closeOnTouch) setOnClickListener(v -> hide());
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // The overlay is removed at once here, while the library first plays an exit animation and
        // removes the view when it ends.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    public static boolean isVisible(Activity activity) {
        return rootOf(activity).findViewWithTag(TAG) != null;
    }

    public static void hideCurrent(Activity activity) {
        View view = rootOf(activity).findViewWithTag(TAG);
        if (view instanceof FancyShowCaseView) ((FancyShowCaseView) view).hide();
    }

    public static class Builder {
        private final Activity activity;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private boolean closeOnTouch = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            viewInflateListener = listener;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(activity, customViewRes, viewInflateListener, closeOnTouch);
        }
    }
}
