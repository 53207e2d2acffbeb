/*
 * Pages through three rule screens in a ViewPager with a row of dot indicators beneath it.
 * itemLayouts sets the page count, each page's layout and the number of dots. The adapter inflates
 * pages on demand and removes them on destroy, while the page-change listener recolours the dots.
 * The host supplies the back view's click handling through setCallBackListener.
 */
package com.talvavia.snake.module.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

public class RuleView extends FrameLayout {

    /**
     * Adding a layout here adds both a page and a dot, since getCount, instantiateItem and
     * initIndicators all use this array.
     */
    private int[] itemLayouts = {R.layout.rule_view_item_first, R.layout.rule_view_item_second,
            R.layout.rule_view_item_third};

    private LinearLayout indicatorLayout;

    public RuleView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rule_view, this);

        initIndicators();
        ViewPager viewPager = (ViewPager) findViewById(R.id.rule_view_viewpager);
        viewPager.setAdapter(new RulePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Must be called after construction; the back view comes from the inflated rule_view layout.
     */
    public void setCallBackListener(OnClickListener listener) {
        View backView = findViewById(R.id.rule_view_back);
        backView.setOnClickListener(listener);
    }

    private void initIndicators() {
        indicatorLayout = (LinearLayout) findViewById(R.id.rule_view_bottom_indicator);

        // Each dot is 10 dp square, converted to pixels for the current screen density.
        int indicatorSize = ScreenUtil.dpToPx(getContext(), 10);
        for (int i=0; i<itemLayouts.length; ++i) {
            ImageView indicator = new ImageView(getContext());
            indicator.setImageResource(R.drawable.shape_ffffff_circle);

            indicatorLayout.addView(indicator, new LinearLayout.LayoutParams(indicatorSize, indicatorSize));
            // A weighted Space goes between dots but not after the last, so three pages give dot,
            // space, dot, space, dot, which spreads the dots evenly.
            if (i < itemLayouts.length - 1) {
                Space space = new Space(getContext());
                indicatorLayout.addView(space, new LinearLayout.LayoutParams(0, 0, 1));
            }
        }
        // Marks the first page's dot, matching the ViewPager's initial page.
        updateIndicator(0);
    }

    private void updateIndicator(int position) {
        // The selected page's dot gets shape_ff5758_circle and the others shape_ffffff_circle;
        // e.g. position 1 recolours child 2.
        for (int i=0; i<itemLayouts.length; ++i) {
            // indicators sit at even child positions, spaces between them
            ((ImageView) indicatorLayout.getChildAt(i << 1)).setImageResource(position == i ?
                    R.drawable.shape_ff5758_circle : R.drawable.shape_ffffff_circle);
        }
    }

    private class RulePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return itemLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view serves as its own key object, so identity comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(itemLayouts[position], container, false);
            // instantiateItem must add the page to the container itself; destroyItem removes the
            // same view object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
