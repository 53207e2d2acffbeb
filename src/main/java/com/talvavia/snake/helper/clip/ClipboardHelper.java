package com.talvavia.snake.helper.clip;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.other.ClipboardUtil;

/**
 *  disc:  读取剪贴板文本
 *
 *  note:  Called from the GL thread, and the result is compared with equals directly, so it is
 *         never null: an empty clipboard, or one that cannot be read, gives "".
 */
public class ClipboardHelper {

    /**
     * The primary clip's first item as text, or "" when there is none.
     */
    public static String getText() {
        try {
            CharSequence text = ClipboardUtil.get(SkApplication.getInstance());
            return text == null ? "" : text.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
