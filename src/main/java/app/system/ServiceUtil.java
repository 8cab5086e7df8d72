/*
 * Looks up Android system services through the context held by AppContextHolder. The typed getters
 * cast the untyped result, so a service of the wrong type throws ClassCastException.
 */
package app.system;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.WindowManager;

import appcontext.AppContextHolder;

public class ServiceUtil {
    public static Object getSystemService2(String name) {
        return AppContextHolder.getContext().getSystemService(name);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) getSystemService2(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService2(Context.CLIPBOARD_SERVICE);
    }
}
