package com.talvavia.snake.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.activity.HomeLauncher;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules overlay from the home screen's rules button (home jobs 51, 52): three pages, one dot
 * each, the current page's dot highlighted; back returns to the bare home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleViewTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    @After
    public void tearDown() {
        HomeLauncher.releaseHomes();
    }

    private static int dot(LinearLayout row, int page) {
        return shadowOf(((ImageView) row.getChildAt(page * 2)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesThroughThreeRulesWithDotsAndBackReturnsHome() {
        HomeActivity home = HomeLauncher.freshGuestHome().get();
        home.findViewById(R.id.home_rule_bt).performClick();
        View overlay = home.findViewById(R.id.activity_home_container_lay);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ViewPager pager = (ViewPager) home.findViewById(R.id.rule_view_viewpager);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.rule_view_bottom_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertEquals(R.drawable.shape_ff5758_circle, dot(dots, 0));

        pager.setCurrentItem(2, false);
        StandIn.idle(100);
        assertEquals(R.drawable.shape_ffffff_circle, dot(dots, 0));
        assertEquals(R.drawable.shape_ffffff_circle, dot(dots, 1));
        assertEquals(R.drawable.shape_ff5758_circle, dot(dots, 2));

        pager.setCurrentItem(1, false);
        assertEquals(R.drawable.shape_ff5758_circle, dot(dots, 1));
        assertEquals(R.drawable.shape_ffffff_circle, dot(dots, 2));

        home.findViewById(R.id.rule_view_back).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!home.isFinishing());
    }
}
