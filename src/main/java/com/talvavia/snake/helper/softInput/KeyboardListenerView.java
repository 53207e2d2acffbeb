/*
 * A RelativeLayout that turns the keyboard events of a WPGlobalLayoutListener bound to itself into
 * the abstract keyBoardShow and keyBoardHide callbacks. The listener is built once in init, added
 * to the view tree observer on attach and removed on detach, so events only arrive while the view
 * is attached. Each event first updates the shown flag. The callback fires only if the view is
 * currently shown, and the first show passes true.
 */
package com.talvavia.snake.helper.softInput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 软键盘弹出、隐藏监听
 */
public abstract class KeyboardListenerView extends RelativeLayout {
    private boolean detectEnabled = true;
    private WPGlobalLayoutListener layoutListener;

    /**
     * Cleared by the first show event received while detection is on, even if the view was not
     * shown then. A first show that is missed while hidden still uses up the flag.
     */
    private boolean firstShowKeyboard = true;

    public KeyboardListenerView(Context context) {
        super(context);
        init();
    }

    public KeyboardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean mKeyBoardShow;
    private int mKeyBoardHeight;

    private void init() {
        layoutListener = new WPGlobalLayoutListener(this) {
            @Override
            public void onKeyBoardShow() {
                if (detectEnabled) {
                    mKeyBoardShow = true;
                    // The unqualified call resolves to the listener's own getKeyBoardHeight,
                    // because the anonymous subclass's inherited member shadows the outer method.
                    // That value is the gap minus the status bar height, computed just before this
                    // callback.
                    mKeyBoardHeight = getKeyBoardHeight();

                    if (firstShowKeyboard) {
                        firstShowKeyboard = false;
                        if (KeyboardListenerView.this.isShown()) {
                            keyBoardShow(true);
                        }
                    } else {
                        if (KeyboardListenerView.this.isShown()) {
                            keyBoardShow(false);
                        }
                    }
                }
            }

            @Override
            public void onKeyBoardHide() {
                if (detectEnabled) {
                    mKeyBoardShow = false;
                    if (KeyboardListenerView.this.isShown()) {
                        keyBoardHide();
                    }
                }
            }
        };
    }

    /**
     * Disabling also resets the shown flag but keeps the stored height. The listener keeps
     * tracking layouts meanwhile, so re-enabling while the keyboard is open reports nothing until
     * the next hide or show transition.
     */
    public void setDetectEnabled(boolean detectEnabled) {
        this.detectEnabled = detectEnabled;
        if (!detectEnabled) {
            mKeyBoardShow = false;
        }
    }

    public boolean firstShowKeyboard() {
        return firstShowKeyboard;
    }

    public abstract void keyBoardShow(boolean firstShowKeyboard);

    public abstract void keyBoardHide();

    /**
     * 键盘是否是显示状态
     */
    public boolean isKeyBoardShow() {
        return mKeyBoardShow;
    }

    /**
     * 获得键盘的高度 调用此方法必须保证键盘是已经是打开状态
     */
    public int getKeyBoardHeight() {
        // Zero means no show event has been recorded, so calling this before the first show
        // throws. After a hide, the last measured height is still returned.
        if (mKeyBoardHeight == 0)
            throw new IllegalStateException("getKeyBoardHeight must be called after keyboard show");

        return mKeyBoardHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach adds the listener, and the matching detach removes it, so the two stay
        // paired across reattachment.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // API 16 added removeOnGlobalLayoutListener; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }
}
