/*
 * Overlay that shows the shield, magnet and speed props as icons with circular progress masks. The
 * views are inflated once at construction, and the shield button is placed there for left- or
 * right-handed play. Game code may call the setters from any thread. Each setter records the new
 * value in a field, drops repeats and posts the actual view change to the UI thread. The shield's
 * on state decides whether the click listener installed by setOnShieldClickListener is forwarded.
 */
package com.talvavia.snake.module.game.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

public class PropInfoView extends RelativeLayout {
    private Context context;

    private ImageView shieldButton, shieldImage;
    private ProgressMaskView shieldMask;
    private ImageView magnetImage;
    private ProgressMaskView magnetMask;
    private ImageView speedImage;
    private ProgressMaskView speedMask;

    // 外部变量记录
    private boolean shieldOn = false;
    /**
     * Both start at -1, so the first call's change is at least 1 and always passes the 0.002
     * filter in the setters.
     */
    private double shieldProgress = -1;
    private double magnetProgress = -1;

    public PropInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PropInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ol_game_prop_info_view, this);

        // 防护罩
        shieldButton = (ImageView) findViewById(R.id.ol_prop_shield_bt);
        shieldImage = (ImageView) findViewById(R.id.ol_game_prop_shield_image);
        shieldMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_shield_mask);

        // 磁铁
        magnetImage = (ImageView) findViewById(R.id.ol_game_prop_magnet_image);
        magnetMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_magnet_mask);

        // 加速针
        speedImage = (ImageView) findViewById(R.id.ol_game_big_ai_speed_image);
        speedMask = (ProgressMaskView) findViewById(R.id.ol_game_big_ai_speed_mask);

        // 根据左右手操作调整防护罩位置
        applyShieldLayout();
    }

    /**
     * Reads is_operate_left, which defaults to true. When true, the shield button is pinned to the
     * bottom-right corner with a 111dp right margin and a 115dp bottom margin. Otherwise it is
     * mirrored to the bottom-left with the same offsets. These new LayoutParams replace whatever
     * the layout file set.
     */
    private void applyShieldLayout() {
        boolean isLeft = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        if (isLeft) {
            // 右手
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.rightMargin = ScreenUtil.dpToPx(111);
            params.bottomMargin = ScreenUtil.dpToPx(115);
            shieldButton.setLayoutParams(params);

        } else {
            // 左手
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(ALIGN_PARENT_LEFT);
            params.leftMargin = ScreenUtil.dpToPx(111);
            params.bottomMargin = ScreenUtil.dpToPx(115);
            shieldButton.setLayoutParams(params);
        }
    }

    // ==================== 防护罩 ====================

    public void setShieldActive(boolean active) {
        // shieldOn is updated on the calling thread before the post, so the click check in
        // setOnShieldClickListener sees the new state at once. A call that repeats the current
        // state posts nothing.
        if (active != shieldOn) {
            shieldOn = active;
            post(new Runnable() {
                @Override
                public void run() {
                    updateShieldBackground(active);
                }
            });
        }
    }

    /**
     * Active shows the lit button drawable and inactive shows the grey one.
     */
    private void updateShieldBackground(boolean active) {
        if (active) {
            shieldButton.setBackgroundResource(R.drawable.prop_shield_bt_show);
        } else {
            shieldButton.setBackgroundResource(R.drawable.prop_shield_bt_gray);
        }
    }

    public void setShieldProgress(final double progress) {
        // Changes smaller than 0.002 are dropped, unless progress reaches zero, so that a redraw
        // is not posted for every tiny step. For example, going from 0.500 to 0.501 is ignored.
        if (Math.abs(shieldProgress - progress) < 0.002f && (progress > 0 || shieldProgress <= 0)) {
            return;
        }
        shieldProgress = progress;
        post(new Runnable() {
            @Override
            public void run() {
                updateShieldMask(progress);
            }
        });
    }

    /**
     * Progress is the remaining fraction, from 0 to 1. At zero or below, the icon and mask are
     * hidden and the mask is cleared. Otherwise the mask angle is 360 * (1 - progress), so 0.75
     * gives 90 degrees and 1.0 gives 0.
     */
    final void updateShieldMask(double progress) {
        if (progress <= 0) {
            shieldImage.setVisibility(View.INVISIBLE);
            shieldMask.setVisibility(View.INVISIBLE);
            shieldMask.clearCanvas();
        } else {
            // At 0.998 or above the canvas is cleared first, so a prop at or near full is drawn on
            // an empty canvas.
            if (progress >= 0.998) {
                shieldMask.clearCanvas();
            }
            shieldImage.setVisibility(View.VISIBLE);
            shieldMask.setVisibility(View.VISIBLE);
            shieldMask.setProgress((float) (360 * (1 - progress)));
        }
    }

    // ==================== 磁铁 ====================

    public void setMagnetProgress(final double progress) {
        // Uses the same filter as the shield: steps under 0.002 are skipped unless the value drops
        // to zero from above zero.
        if (Math.abs(magnetProgress - progress) < 0.002f && (progress > 0 || magnetProgress <= 0)) {
            return;
        }
        magnetProgress = progress;
        post(new Runnable() {
            @Override
            public void run() {
                updateMagnetMask(progress);
            }
        });
    }

    /**
     * Mirrors updateShieldMask for the magnet views.
     */
    final void updateMagnetMask(double progress) {
        if (progress <= 0) {
            magnetImage.setVisibility(View.INVISIBLE);
            magnetMask.setVisibility(View.INVISIBLE);
            magnetMask.clearCanvas();
        } else {
            if (progress >= 0.998) {
                magnetMask.clearCanvas();
            }
            magnetImage.setVisibility(View.VISIBLE);
            magnetMask.setVisibility(View.VISIBLE);
            magnetMask.setProgress((float) (360 * (1 - progress)));
        }
    }


    // ==================== 监听 ====================

    public void setOnShieldClickListener(final OnClickListener listener) {
        // Taps are forwarded only while shieldOn is true and a listener was given. Each call
        // replaces the button's previous click listener.
        shieldButton.setOnClickListener(new SafeClickListener(1000) {
            @Override
            public void onSafeClick(View v) {
                if (shieldOn && listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
