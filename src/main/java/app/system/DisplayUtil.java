package app.system;

import android.view.Display;

public class DisplayUtil {
    /**
     * @return the default display of the window manager
     */
    public static Display getDefaultDisplay2() {
        // Looks up the window manager again on every call. Nothing is cached here.
        return ServiceUtil.getWindowManager().getDefaultDisplay();
    }
}
