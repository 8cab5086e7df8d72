/*
 * Copies text to the system clipboard. From SDK level 11 it uses a plain-text ClipData clip, and
 * below that level it uses the older setText call.
 */
package app.system;

import android.content.ClipData;
import android.text.ClipboardManager;

import app.compat.SdkVersion;

public class ClipboardUtil {
    @SuppressWarnings("deprecation")
    public static void copyText(CharSequence text) {
        ClipboardManager clipboard = ServiceUtil.getClipboardManager();

        if (SdkVersion.isAtLeast(11)) {
            // From API 11 the clipboard service object is the newer
            // android.content.ClipboardManager subclass, so this cast holds.
            android.content.ClipboardManager clipboard2 =
                    (android.content.ClipboardManager) clipboard;
            ClipData clip = ClipData.newPlainText("ClipboardManagerUtil", text);
            clipboard2.setPrimaryClip(clip);
        } else {
            clipboard.setText(text);
        }
    }
}
