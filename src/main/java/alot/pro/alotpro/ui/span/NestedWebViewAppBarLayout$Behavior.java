/*
 * Extends the app bar behavior so that, before each nested pre-scroll, it compares the scrolling
 * target's top with the bottom of the first Toolbar inside the app bar and tells the target
 * whether the toolbar is pinned. The stock app bar handling then runs unchanged.
 */
package alot.pro.alotpro.ui.span;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NestedWebViewAppBarLayout$Behavior extends AppBarLayout.Behavior {

    /**
     * Cached after the first successful search; while none is found, each pre-scroll searches
     * again and returns without the stock handling.
     */
    private Toolbar toolbar;

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                                  int dx, int dy, int[] consumed, int type) {
        if (toolbar == null && (toolbar = findToolbar(abl)) == null) {
            return;
        }
        int[] tbLocation = new int[2];
        toolbar.getLocationOnScreen(tbLocation);
        int[] targetLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        // Screen Y of the toolbar's bottom edge; e.g. a toolbar at y 24 with height 56 gives 80.
        int appBarHeight = tbLocation[1] + toolbar.getHeight();

        int[] ablLocation = new int[2];
        int peekHeight = targetLocation[1];
        abl.getLocationOnScreen(ablLocation);

        // The target must be a NestedWebView; any other view makes this cast throw.
        NestedWebView nestedLayout = (NestedWebView) target;

        if (peekHeight <= appBarHeight) { // target's top has reached the toolbar's bottom
            nestedLayout.updateScrollState(true, dy);
        } else {
            nestedLayout.updateScrollState(false, dy);
        }

        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    /**
     * Depth-first search in child order that returns the first Toolbar met, or null when there is
     * none.
     */
    Toolbar findToolbar(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof Toolbar) {
                return (Toolbar) view;
            } else if (view instanceof ViewGroup) {
                Toolbar found = findToolbar((ViewGroup) view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
