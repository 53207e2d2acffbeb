/*
 * Shows an in-game banner, drawn by a TipsDrawView child, that slides in from the right, rests,
 * and slides out to the left. Callers pass a priority to showTips. The request is posted to the
 * view's queue, checked against the tip already on screen, and then shown 20 ms later. The
 * scheduling step and the animation listener share isShowing and pendingPriority, and the listener
 * checks the priority to tell whether its own tip is still the current one before it hides the
 * view.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snakeoff.R;

import com.talvavia.snake.widget.BaseGameView;

import com.talvavia.snake.base.SkApplication;

public class GameTipsView extends BaseGameView {
    private ImageView icon;
    private Context context;
    private boolean isShowing = false;
    /**
     * Priority of the tip on screen; it is reset to 0 when a tip finishes, and onAnimationEnd
     * compares against it to ignore the ends of superseded animations.
     */
    private int pendingPriority = 1;
    private TextView textView;
    private TipsDrawView drawView;

    public GameTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.game_tips_view, this);
        this.textView = (TextView) findViewById(R.id.ol_game_tips_tx);
        this.icon = (ImageView) findViewById(R.id.ol_game_tips_image);
        this.drawView = (TipsDrawView) findViewById(R.id.ol_game_tips_draw_view);
    }

    // A tip that is already showing is only replaced by one with a higher priority.
    private void scheduleShow(final int i) {
        // When nothing is showing, every priority passes. While a tip shows, an equal priority is
        // dropped, so priority 2 followed by priority 2 shows only once.
        if (this.isShowing && i <= this.pendingPriority) {
            return;
        }
        // Cancels the running slide so a higher-priority tip restarts from the right edge.
        this.icon.clearAnimation();
        this.drawView.clearAnimation();
        this.isShowing = true;
        // Set before the delayed show, so the older animation's end listener sees a different
        // priority and leaves the view visible.
        this.pendingPriority = i;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                GameTipsView.this.showTipContent(i);
            }
        }, 20);
    }

    private void showTipContent(final int i) {
        // 0 is VISIBLE and 8 is GONE: the view is made visible and the icon hidden, which leaves
        // only the drawn banner.
        setVisibility(0);
        onShown();
        this.icon.setVisibility(8);
        String a = SkApplication.getInstance().getString(R.string.A_ton_of_rare_items_have_appeared_on_the_map);
        this.drawView.setVisibility(0);
        // setTip recomputes the layout and the offsetRight and offsetLeft fields, so it must run
        // before the next line reads them.
        this.drawView.setTip(a, Color.parseColor("#7d98a5b2"));
        TipsDrawView tipsDrawView = this.drawView;
        playTipAnimation(tipsDrawView, 3000, tipsDrawView.offsetRight, tipsDrawView.offsetLeft, i);
    }

    // Slides the view in, holds it, then slides it out; hides this view at the end
    // unless a newer tip took over meanwhile.
    private void playTipAnimation(View view, long totalDuration, int slideInFrom, int slideOutTo, final int priority) {
        // With totalDuration 3000, the slide-in runs from 0 to 400 ms, the hold from 400 to 3000
        // and the slide-out from 2600 to 3000. The banner therefore rests for 2200 ms, and the set
        // ends at 3000.
        final long inDuration   = 400L;
        final long slideInDur   = inDuration;
        final long outDur       = inDuration;
        final long staticDur    = totalDuration - outDur;

        TranslateAnimation slideIn = new TranslateAnimation(slideInFrom, 0, 0, 0);
        slideIn.setInterpolator(new AccelerateInterpolator());
        slideIn.setDuration(slideInDur);

        TranslateAnimation hold = new TranslateAnimation(0, 0, 0, 0);
        hold.setDuration(staticDur);
        hold.setStartOffset(inDuration);

        TranslateAnimation slideOut = new TranslateAnimation(0, slideOutTo, 0, 0);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setDuration(outDur);
        slideOut.setStartOffset(staticDur);

        // Passing false lets each child keep its own interpolator; the translations compose, and
        // the hold adds no movement.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(slideIn);
        animationSet.addAnimation(hold);
        animationSet.addAnimation(slideOut);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the tip that is still current hides the view; the end of a superseded tip
                // is ignored.
                if (GameTipsView.this.pendingPriority == priority) {
                    GameTipsView.this.setVisibility(GONE);
                    GameTipsView.this.onHidden();
                    GameTipsView.this.isShowing = false;
                    GameTipsView.this.pendingPriority = 0;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        view.startAnimation(animationSet);
    }

    public void showTips(int i) {
        // Posting moves scheduleShow onto the UI thread's queue, so callers on other threads never
        // touch the views directly.
        post(() -> scheduleShow(i));
    }
}
