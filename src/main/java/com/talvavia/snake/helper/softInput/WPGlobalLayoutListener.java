/*
 * Detects soft keyboard transitions on every global layout by comparing the root view height with
 * the visible window frame of the given view. A gap under 20% of the root height is taken as
 * status bar space and stored. A larger gap means the keyboard is up. The previous gap is
 * remembered so that onKeyBoardShow and onKeyBoardHide fire only when the gap crosses the
 * threshold, not on every layout.
 */
package com.talvavia.snake.helper.softInput;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软件盘布局监听
 */
public abstract class WPGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mContextView = null;
    /**
     * Starts at 0, below any threshold, so a first layout that already has the keyboard open
     * reports a show.
     */
    private int lastHeightDifference = 0;
    private int statusBarHeight = 0;
    private int keyboardHeight = 0;

    /**
     * Constructor
     *
     * @param ctextView The root view of the layout of this activity/fragment
     */
    public WPGlobalLayoutListener(View ctextView) {
        this.mContextView = ctextView;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * 获取键盘高度
     */
    public int getKeyBoardHeight() {
        return keyboardHeight;
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContextView.getWindowVisibleDisplayFrame(r);
        int rootViewHeight = mContextView.getRootView().getHeight();

        //高度差，等于ui中rootView的高 - 屏幕可见高
        int heightDifference = rootViewHeight - (r.bottom - r.top);


        // Example: for a 2000 px root the threshold is 400. A 60 px gap counts as hidden and
        // records 60 as the status bar. A later 800 px gap counts as shown, with keyboardHeight
        // 740.
        int criticalHeight = (int) (rootViewHeight * 0.2f);
        if (heightDifference < criticalHeight) {
            //其实这里也可以认为是状态栏的高度
            statusBarHeight = heightDifference;


            //键盘隐藏时判断上一个高度差，才是键盘隐藏的标志
            if (lastHeightDifference >= criticalHeight) {
                onKeyBoardHide();
            }

            lastHeightDifference = heightDifference;
        } else {
            //键盘显示时判断上一个高度差，才是键盘显示的标志
            if (lastHeightDifference < criticalHeight) {
                lastHeightDifference = heightDifference;

                // Set before onKeyBoardShow so that the callback can already read the new height.
                keyboardHeight = heightDifference - statusBarHeight;
                onKeyBoardShow();
            }

            lastHeightDifference = heightDifference;
            //键盘显示期间每次布局变化都会走这里，所以keyboardHeight也要更新
            keyboardHeight = heightDifference - statusBarHeight;

        }
    }


    /**
     * 键盘隐藏
     */
    public abstract void onKeyBoardHide();

    /**
     * 键盘显示
     */
    public abstract void onKeyBoardShow();
}
