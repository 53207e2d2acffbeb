/*
 * Puts plain text on the system clipboard with no label and reads back text from the first clip
 * item only.
 */
package com.talvavia.snake.helper.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ClipboardUtil {

  public static void put(@NonNull Context context, @Nullable String content) {
    // Null becomes "", so the clipboard is overwritten with empty text rather than left as it was.
    if (content == null) {
      content = "";
    }

    ClipboardManager clipboard =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(null, content);
    clipboard.setPrimaryClip(clip);
  }

  @Nullable
  public static CharSequence get(@NonNull Context context) {
    ClipboardManager clipboard =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData data = clipboard.getPrimaryClip();
    // Returns null when there is no clip or the clip holds no items.
    if (data == null || data.getItemCount() <= 0) {
      return null;
    }

    ClipData.Item item = data.getItemAt(0);
    // coerceToText also yields text for items that hold a URI or intent instead of plain text.
    return item.coerceToText(context);
  }
}
