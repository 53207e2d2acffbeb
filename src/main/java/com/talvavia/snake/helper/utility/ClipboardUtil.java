/*
 * Places text on the system clipboard as a plain-text clip with no label, turning a null argument
 * into an empty string first so the clip always holds a value.
 */
package com.talvavia.snake.helper.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ClipboardUtil {
    public static void copyToClipboard(@NonNull Context context, @Nullable String text) {
        if (text == null) {
            text = "";
        }
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
    }
}
