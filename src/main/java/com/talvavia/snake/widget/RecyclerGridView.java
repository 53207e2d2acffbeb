/*
 * Vertical grid list, four columns by default, that gives each cell a 2dp top offset and adds a
 * scroll listener built on the LoadController instance. The decoration and listener are registered
 * in the constructor and again on each attach, and removed on detach.
 */
package com.talvavia.snake.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import e4.RecyclerScrollListener;
import com.talvavia.snake.module.game.util.ScreenUtil;
import l2.LoadController;

public class RecyclerGridView extends RecyclerView {

    private int spanCount = 4;
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

        // Converted to pixels once, when the view is created.
        int topOffset = ScreenUtil.dpToPx(2.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topOffset;
        }
    };
    RecyclerScrollListener scrollListener = new RecyclerScrollListener(LoadController.getInstance(), true, true);

    public RecyclerGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
        addItemDecoration(itemDecoration);
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps each of them registered only once. This holds on the first
        // attach after init has already added them, and on any later re-attach.
        removeItemDecoration(itemDecoration);
        addItemDecoration(itemDecoration);
        removeOnScrollListener(scrollListener);
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeItemDecoration(itemDecoration);
        removeOnScrollListener(scrollListener);
    }

    /**
     * Replaces the layout manager. In a vertical GridLayoutManager the span count is the number of
     * columns.
     */
    public void setGridRowCount(int spanCount) {
        this.spanCount = spanCount;
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }
}
