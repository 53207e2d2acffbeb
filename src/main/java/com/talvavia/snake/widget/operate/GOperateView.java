/*
 * Splits touches between a joystick (the roulette child) and a speed-up button, and turns them
 * into a steering angle and a pressed flag for an OperateListener. Which bottom corner each
 * control sits in comes from the "is_operate_left" preference through refreshLayout. onTouchEvent
 * binds at most one pointer to each control on down, re-checks bound pointers on move, and frees
 * them on up or cancel. It then updates the button drawable, moves the joystick knob and reports
 * the state. Because onInterceptTouchEvent returns true, touches on the children reach this view's
 * onTouchEvent.
 */
package com.talvavia.snake.widget.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snakeoff.R;

import e5.MathUtil;
import g4.ScreenUtil;
import j4.PrefUtil;

public class GOperateView extends FrameLayout {

    private GRouletteView rouletteView;

    private ImageView speedupView;
    private OperateListener operateListener;
    /**
     * True when the button sits on the left and the joystick on the right, as set by layoutRight;
     * layoutLeft sets it false. Every hit test picks its reference corner from this flag.
     */
    private boolean leftSide;

    // 摇杆角度，未操作时为 -1
    private double angle = -1;
    /**
     * Whether a pointer holds the speed-up button. It is sent to the listener on each event.
     */
    private boolean pressed = false;
    // 加速
    private final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed};
    /**
     * An empty state list, which returns the button drawable to its unpressed look.
     */
    private final int[] ENABLED_STATE_SET = {};
    /**
     * Pointer id bound to the speed-up button, or -1 when none is bound.
     */
    private int leftPointerId = -1;
    /**
     * Pointer id bound to the joystick, or -1 when none is bound. A pointer is not bound to both,
     * because each down check skips the id held by the other control.
     */
    private int rightPointerId = -1;
    /**
     * Last position of the joystick pointer in this view's coordinates, or -1 when there is none.
     * The knob offset is computed from it.
     */
    private float rightDownX = -1;
    private float rightDownY = -1;
    private boolean wasPressed = false;

    public GOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.g_game_operate_view, this);
        rouletteView = (GRouletteView) findViewById(R.id.operate_roulette);
        speedupView = (ImageView) findViewById(R.id.operate_speedup);
        refreshLayout();
    }

    /**
     * Puts the joystick bottom-left and the button bottom-right. Each horizontal margin is the
     * side margin plus the control's own bottom margin. The opposite margin is zeroed so that an
     * earlier layoutRight leaves no stale inset.
     */
    private void layoutLeft() {
        int size = ScreenUtil.getSideMargin(getContext());
        leftSide = false;
        FrameLayout.LayoutParams rouletteParams = (LayoutParams) rouletteView.getLayoutParams();
        rouletteParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        rouletteParams.leftMargin = size + rouletteParams.bottomMargin;
        rouletteParams.rightMargin = 0;
        rouletteView.setLayoutParams(rouletteParams);

        FrameLayout.LayoutParams speeupParams = (LayoutParams) speedupView.getLayoutParams();
        speeupParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        speeupParams.rightMargin = size + speeupParams.bottomMargin;
        speeupParams.leftMargin = 0;
        speedupView.setLayoutParams(speeupParams);
    }

    private void layoutRight() {
        int size = ScreenUtil.getSideMargin(getContext());
        leftSide = true;
        FrameLayout.LayoutParams rouletteParams = (LayoutParams) rouletteView.getLayoutParams();
        rouletteParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rouletteParams.rightMargin = size + rouletteParams.bottomMargin;
        rouletteParams.leftMargin = 0;
        rouletteView.setLayoutParams(rouletteParams);

        FrameLayout.LayoutParams speeupParams = (LayoutParams) speedupView.getLayoutParams();
        speeupParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        speeupParams.leftMargin = size + speeupParams.bottomMargin;
        speeupParams.rightMargin = 0;
        speedupView.setLayoutParams(speeupParams);
    }

    /**
     * Public so that a changed preference can be applied to an existing view. If the preference is
     * absent, the joystick goes on the left.
     */
    public void refreshLayout() {
        boolean left = PrefUtil.getInstance().getBoolean("is_operate_left", true);
        if (left) {
            layoutLeft();
        } else {
            layoutRight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int pointerSize = event.getPointerCount();
        // The listener hears of every new finger, whether or not it lands on a control.
        if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_POINTER_DOWN)) {
            if (operateListener != null) {
                operateListener.onTouchStart();
            }
        }

        // On ACTION_DOWN only one pointer is present, so the loop runs once.
        if (action == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < pointerSize; i++) {
                int pointerId = event.getPointerId(i);
                // The button zone is a disc centred on the button's bottom corner, with a radius
                // three times the distance from that corner to the button centre, limited to the
                // button's half of the width. For example, a centre 150 px in from the corner each
                // way gives 212 × 3 ≈ 636 px. A touch 400 px across and 300 px up is 500 px from
                // the corner, so it is taken.
                if (leftPointerId == -1 && rightPointerId != pointerId) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    int speedUpX = (int) (speedupView.getX() + speedupView.getWidth() / 2);
                    int speedUpY = (int) (speedupView.getY() + speedupView.getHeight() / 2);
                    int w = getWidth();
                    int h = getHeight();
                    if (leftSide) {
                        double radius = Math.sqrt((speedUpX * speedUpX) + ((h - speedUpY) * (h - speedUpY))) * 3;
                        boolean inner = Math.sqrt(((x) * (x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x < w / 2) {
                            leftPointerId = pointerId;
                        }
                    } else {
                        double radius = Math.sqrt(((w - speedUpX) * (w - speedUpX)) + ((h - speedUpY) * (h - speedUpY))) * 3;
                        boolean inner = Math.sqrt(((w - x) * (w - x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x > w / 2) {
                            leftPointerId = pointerId;
                        }
                    }
                }

                // The joystick uses the same disc rule around its own corner. It runs after the
                // button test, so a pointer just bound to the button is skipped. The down position
                // is stored so the knob moves at once.
                if (rightPointerId == -1 && leftPointerId != pointerId) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    int circleCenterX = (int) (rouletteView.getX() + rouletteView.getWidth() / 2);
                    int circleCenterY = (int) (rouletteView.getY() + rouletteView.getHeight() / 2);
                    int w = getWidth();
                    int h = getHeight();
                    if (leftSide) {
                        double radius = Math.sqrt((w - circleCenterX) * (w - circleCenterX) + (h - circleCenterY) * (h - circleCenterY)) * 3;
                        boolean inner = Math.sqrt(((w - x) * (w - x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x > w / 2) {
                            rightPointerId = pointerId;
                            rightDownX = x;
                            rightDownY = y;
                        }
                    } else {
                        double radius = Math.sqrt((circleCenterX * circleCenterX + (h - circleCenterY) * (h - circleCenterY))) * 3;
                        boolean inner = Math.sqrt(((x) * (x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x < w / 2) {
                            rightPointerId = pointerId;
                            rightDownX = x;
                            rightDownY = y;
                        }
                    }
                }
            }
        }

        // For a later finger only the pointer at the action index is new, so this single pass
        // checks just that one against the same zones.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            for (int i = 0; i < 1; i++) {
                int actionIndex = event.getActionIndex();
                int pointerId = event.getPointerId(actionIndex);
                if (leftPointerId == -1 && rightPointerId != pointerId) {
                    float x = event.getX(actionIndex);
                    float y = event.getY(actionIndex);
                    int speedUpX = (int) (speedupView.getX() + speedupView.getWidth() / 2);
                    int speedUpY = (int) (speedupView.getY() + speedupView.getHeight() / 2);
                    int w = getWidth();
                    int h = getHeight();
                    if (leftSide) {
                        double radius = Math.sqrt((speedUpX * speedUpX) + ((h - speedUpY) * (h - speedUpY))) * 3;
                        boolean inner = Math.sqrt(((x) * (x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x < w / 2) {
                            leftPointerId = pointerId;
                        }
                    } else {
                        double radius = Math.sqrt(((w - speedUpX) * (w - speedUpX)) + ((h - speedUpY) * (h - speedUpY))) * 3;
                        boolean inner = Math.sqrt(((w - x) * (w - x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x > w / 2) {
                            leftPointerId = pointerId;
                        }
                    }
                }

                if (rightPointerId == -1 && leftPointerId != pointerId) {
                    float x = event.getX(actionIndex);
                    float y = event.getY(actionIndex);
                    int circleCenterX = (int) (rouletteView.getX() + rouletteView.getWidth() / 2);
                    int circleCenterY = (int) (rouletteView.getY() + rouletteView.getHeight() / 2);
                    int w = getWidth();
                    int h = getHeight();
                    if (leftSide) {
                        double radius = Math.sqrt((w - circleCenterX) * (w - circleCenterX) + (h - circleCenterY) * (h - circleCenterY)) * 3;
                        boolean inner = Math.sqrt(((w - x) * (w - x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x > w / 2) {
                            rightPointerId = pointerId;
                            rightDownX = x;
                            rightDownY = y;
                        }
                    } else {
                        double radius = Math.sqrt((circleCenterX * circleCenterX + (h - circleCenterY) * (h - circleCenterY))) * 3;
                        boolean inner = Math.sqrt(((x) * (x)) + (h - y) * (h - y)) <= radius;
                        if (inner && x < w / 2) {
                            rightPointerId = pointerId;
                            rightDownX = x;
                            rightDownY = y;
                        }
                    }
                }
            }
        }

        // center stays true, which makes the knob redraw at once, unless a move keeps the joystick
        // pointer bound. In that case the knob update is throttled.
        boolean center = true;
        if (action == MotionEvent.ACTION_MOVE) {
            // 判断摇杆还是可用
            center = true;
            for (int i = 0; i < pointerSize; i++) {
                int pointerId = event.getPointerId(i);
                // A bound button pointer is freed only when it is outside the disc while still on
                // the button's half. A pointer that slides across the midline stays bound.
                if (leftPointerId == pointerId) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    int speedUpX = (int) (speedupView.getX() + speedupView.getWidth() / 2);
                    int speedUpY = (int) (speedupView.getY() + speedupView.getHeight() / 2);
                    int w = getWidth();
                    int h = getHeight();
                    if (leftSide) {
                        double radius = Math.sqrt((speedUpX * speedUpX) + ((h - speedUpY) * (h - speedUpY))) * 3;
                        boolean inner = Math.sqrt(((x) * (x)) + (h - y) * (h - y)) <= radius;
                        if (!inner && x < w / 2) {
                            leftPointerId = -1;
                        }
                    } else {
                        double radius = Math.sqrt(((w - speedUpX) * (w - speedUpX)) + ((h - speedUpY) * (h - speedUpY))) * 3;
                        boolean inner = Math.sqrt(((w - x) * (w - x)) + (h - y) * (h - y)) <= radius;
                        if (!inner && x > w / 2) {
                            leftPointerId = -1;
                        }
                    }
                }

                // Leaving the disc on the joystick's half frees the pointer and recentres the
                // knob. Any other position, including one past the midline, becomes the new knob
                // target.
                if (rightPointerId == pointerId) {
                    float x = event.getX(i);
                    float y = event.getY(i);
                    int circleCenterX = (int) (rouletteView.getX() + rouletteView.getWidth() / 2);
                    int circleCenterY = (int) (rouletteView.getY() + rouletteView.getHeight() / 2);
                    int w = getWidth();
                    int h = getHeight();
                    if (leftSide) {
                        double radius = Math.sqrt((w - circleCenterX) * (w - circleCenterX) + (h - circleCenterY) * (h - circleCenterY)) * 3;
                        boolean inner = Math.sqrt(((w - x) * (w - x)) + (h - y) * (h - y)) <= radius;
                        if (!inner && x > w / 2) {
                            rightPointerId = -1;
                            center = true;
                        } else {
                            rightDownX = x;
                            rightDownY = y;
                            center = false;
                        }
                    } else {
                        double radius = Math.sqrt((circleCenterX * circleCenterX + (h - circleCenterY) * (h - circleCenterY))) * 3;
                        boolean inner = Math.sqrt(((x) * (x)) + (h - y) * (h - y)) <= radius;
                        if (!inner && x < w / 2) {
                            rightPointerId = -1;
                            center = true;
                        } else {
                            rightDownX = x;
                            rightDownY = y;
                            center = false;
                        }
                    }
                }
            }
        }
        // Only the lifted pointer is freed, so the other control keeps its finger.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            int actionIndex = event.getActionIndex();
            int pointerId = event.getPointerId(actionIndex);
            if (leftPointerId == pointerId) {
                leftPointerId = -1;
            }
            if (rightPointerId == pointerId) {
                rightPointerId = -1;
                rightDownX = -1;
                rightDownY = -1;
            }
            center = true;
        }
        // The last finger lifting, or a cancel, frees both controls.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            leftPointerId = -1;
            rightPointerId = -1;
            rightDownX = -1;
            rightDownY = -1;
            center = true;
        }

        // The drawable state follows whether a pointer holds the button.
        if (leftPointerId != -1) {
            speedupView.getDrawable().setState(PRESSED_ENABLED_STATE_SET);
            pressed = true;
        } else {
            speedupView.getDrawable().setState(ENABLED_STATE_SET);
            pressed = false;
        }
        wasPressed = pressed;
        if (rightPointerId != -1) {
            int circleCenterX = (int) (rouletteView.getX() + rouletteView.getWidth() / 2);
            int circleCenterY = (int) (rouletteView.getY() + rouletteView.getHeight() / 2);
            // 触摸点相对于摇杆圆心的偏移
            float rouletteCenterDx = rightDownX - circleCenterX;
            // dy is the centre minus the touch, so upward is positive as on math axes. len is the
            // raw distance, and GRouletteView limits how far the knob moves.
            float rouletteCenterDy = circleCenterY - rightDownY;
            float len = (float) Math.sqrt(rouletteCenterDx * rouletteCenterDx + rouletteCenterDy * rouletteCenterDy);
            float angle = MathUtil.vectorAngle(rouletteCenterDx, rouletteCenterDy, 1, 0);
            // For a touch below the centre, the angle from vectorAngle is replaced by 2π minus
            // that angle.
            if (rouletteCenterDy < 0) {
                angle = (float) (2 * Math.PI - angle);
            }
            // Passing center lets a press, release or escape redraw the knob at once instead of
            // waiting for the throttle.
            this.rouletteView.updatePosition(len, angle, center);
            this.angle = angle;
        } else {
            // With no joystick pointer the knob returns to the middle and the angle field becomes
            // -1.
            this.rouletteView.updatePosition(0, 0, center);
            this.angle = -1;
        }

        if (operateListener != null) {
            // This sends the angle field, not the local angle declared above, so the listener gets
            // -1 while the joystick is free.
            operateListener.onOperate(angle, pressed);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }


    public void setOperateListener(OperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Intercepting every event sends touches on the child controls to onTouchEvent, where the
     * pointer bookkeeping is kept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Centre of the button in this view's coordinates, including any translation of the button.
     */
    public float getSpeedCenterX() {
        return speedupView.getX() + speedupView.getWidth() * 0.5f;
    }

    public float getSpeedCenterY() {
        return speedupView.getY() + speedupView.getHeight() * 0.5f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
