/*
 * Shows a three-page, swipeable rules guide with a row of dots that marks the current page. init
 * inflates the frame, builds the dots, attaches a pager adapter that inflates one layout per page
 * on demand, and keeps the dots in step through onPageSelected. The layouts array sets the page
 * count, the dot count and each page's content, so adding a layout adds both a page and a dot. The
 * back control casts the context to HomeActivity, so the view must be created with that activity.
 */
package com.talvavia.snake.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snakeoff.R;

public class RuleView extends FrameLayout {

    /**
     * Page layouts in display order; their count also sets the number of indicator dots.
     */
    private int[] layouts = new int[]{R.layout.rule_view_item_first, R.layout.rule_view_item_second, R.layout.rule_view_item_third};

    private LinearLayout bottomIndicator;

    public RuleView(Context context) {
        super(context);
        init();
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.rule_view, this);
        // Must follow the inflate that creates the indicator container, and must come before the
        // page listener that redraws the dots.
        initBottomIndicator();
        ViewPager viewPager = (ViewPager) findViewById(R.id.rule_view_viewpager);
        RulePagerAdapter adapter = new RulePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                refreshBottomIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        findViewById(R.id.rule_view_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ((HomeActivity)getContext()).applyImmersiveMode();
            }
        });
    }

    private void initBottomIndicator() {
        bottomIndicator = (LinearLayout) findViewById(R.id.rule_view_bottom_indicator);
        // Each dot is a 10dp square.
        int imageSize = ScreenUtil.dpToPx(getContext(), 10);
        for (int i = 0; i < layouts.length; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(R.drawable.shape_ffffff_circle);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            bottomIndicator.addView(image, imageParams);
            // A zero-size Space with weight 1 goes between dots but not after the last one, so the
            // children alternate dot, space, dot. With three layouts that gives five children at
            // indexes 0 to 4.
            if (i < layouts.length - 1) {
                Space space = new Space(getContext());
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 0, 1);
                bottomIndicator.addView(space, spaceParams);
            }
        }
        // Highlights the first dot to match the pager's starting page.
        refreshBottomIndicator(0);
    }

    private void refreshBottomIndicator(int pos) {
        for (int i = 0; i < layouts.length; i++) {
            // Dots sit at even child indexes, so i << 1 doubles i: page 2 maps to child 4, which
            // skips the Space views.
            ImageView image = (ImageView) bottomIndicator.getChildAt(i << 1);
            int imageId = pos == i ?  R.drawable.shape_ff5758_circle : R.drawable.shape_ffffff_circle;
            image.setImageResource(imageId);
        }
    }

    private class RulePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is represented by its inflated view, so an identity comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added explicitly; destroyItem later
            // removes this same view object.
            View content = LayoutInflater.from(getContext()).inflate(layouts[position], container, false);
            container.addView(content);
            return content;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
