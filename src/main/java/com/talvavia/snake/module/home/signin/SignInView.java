/*
 * Sign-in dialog with a subtitle describing the daily reward, a sign button, and a 7-column grid
 * of 35 day cells backed by SignInAdapter. Construction loads state through
 * SignInManager.loadState, and showState pushes it to the button and adapter. Signing in calls
 * SignInManager.signIn, reloads the state and pops up a SignInRewardView with the result. Tapping
 * a day cell reloads the state and shows that day's special or regular reward. The close button
 * and the reward confirmation both go through refresh(), which here also notifies the optional
 * SignInViewCallback.
 */
package com.talvavia.snake.module.home.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.SignInStateInfo;
import com.talvavia.snake.entity.SignInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snakeoff.R;

public class SignInView extends BaseFrameView {

    private TextView subtitleText;
    private TextView signButton;
    private RecyclerView dayRecycler;

    private SignInAdapter adapter;
    private SignInViewCallback callback;

    public SignInView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_sign_in, this);
        subtitleText = (TextView) findViewById(R.id.home_sign_in_subtitle);
        signButton = (TextView) findViewById(R.id.home_sign_in_sign_bt);

        adapter = new SignInAdapter();
        dayRecycler = (RecyclerView) findViewById(R.id.home_sign_in_recycler);
        // Seven columns with the adapter's fixed 35 items give five rows of seven day cells.
        dayRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false));
        dayRecycler.setAdapter(adapter);
        // Wider spacing on the outer edges of the 7-column grid
        dayRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Pixel sizes are computed once, when the decoration is created.
            private int thin = ScreenUtil.dpToPx(1);
            private int thick = ScreenUtil.dpToPx(4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                // Example: position 7 starts row two, so its left side is thick; position 34 is in
                // the last column and the last row, so its right and bottom are thick. Top is
                // thick only for positions 0 to 6 and bottom only from 28 on, matching 35 cells.
                int left = position % 7 == 0 ? thick : thin;
                int right = position % 7 == 6 ? thick : thin;
                int top = position < 7 ? thick : thin;
                int bottom = position >= 28 ? thick : thin;
                outRect.set(left, top, right, bottom);
            }

        });
        findViewById(R.id.home_sign_in_close_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                refresh();
            }
        });
        findViewById(R.id.home_sign_in_sign_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Covers the request and is dismissed on both success and error.
                final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
                loadingDialog.show(getContext(), null, true);
                SignInManager.getInstance().signIn(new SignInManager.SignInResultListener() {
                    @Override
                    public void onSuccess(SignInfo signInfo) {
                        loadingDialog.dismiss();
                        // Reloads state so the button and grid show the sign-in; SignInManager
                        // either serves the cache it just patched or fetches anew.
                        loadSignInState();
                        SignInRewardView reward = new SignInRewardView(getContext());
                        // Passes the new total of signed days as the day argument and 0 as the
                        // fifth; confirming the reward runs refresh().
                        reward.bind(signInfo.diamond, signInfo.coin, signInfo.skinId, signInfo.days, 0, new SignInRewardView.OnRewardClickListener() {
                            @Override
                            public void onRewardClick() {
                                refresh();
                            }
                        });
                        Dialogs.showView(getContext(), reward, 1);
                    }

                    @Override
                    public void onError(String msg) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
        loadSignInState();
    }

    public void loadSignInState() {
        SignInManager.getInstance().loadState(new SignInManager.SignInStateListener() {
            @Override
            public void onLoaded(SignInStateInfo state) {
                showState(state);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    private void showState(SignInStateInfo stateInfo) {
        // The subtitle stays empty when both rewards are 0. If both are non-zero the diamond text
        // replaces the coin text, e.g. coin 10 and diamond 5 show the apples message with 5.
        String subtitle = "";
        if (stateInfo.coin != 0) {
            subtitle = String.format(getResources().getString(R.string.Get_N_Gold_for_signing_in_daily_Log_in_enough_to_get_rewards), String.valueOf(stateInfo.coin));
        }
        if (stateInfo.diamond != 0) {
            subtitle = String.format(getResources().getString(R.string.Get_N_Apples_for_signing_in_daily_Log_in_enough_to_get_rewards), String.valueOf(stateInfo.diamond));
        }
        subtitleText.setText(subtitle);

        updateSignButton(stateInfo.isSigned());

        adapter.setState(stateInfo);
    }

    /**
     * Disabling the button once signed blocks a second request from the same screen.
     */
    private void updateSignButton(boolean signed) {
        if (signed) {
            signButton.setBackgroundResource(R.drawable.shape_d8d8d8_corners4);
            signButton.setText(getResources().getString(R.string.Signed_In));
            signButton.setEnabled(false);
        } else {
            signButton.setBackgroundResource(R.drawable.sel_69c66d_corners4);
            signButton.setText(getResources().getString(R.string.Sign_In));
            signButton.setEnabled(true);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void setCallback(SignInViewCallback callback) {
        this.callback = callback;
    }

    private class SignInAdapter extends RecyclerView.Adapter<DayViewHolder> {

        private SignInStateInfo signInState;
        /**
         * Keyed by the 1-based reward day, so binding a cell is a single lookup rather than a
         * scan.
         */
        private SparseArray<SignInStateInfo.SpecialReward> specialRewards = new SparseArray<>();

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDayHolder(parent, viewType);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(DayViewHolder holder, final int position) {
            bindDay(holder, position);
        }

        public void setState(SignInStateInfo state) {
            // Cleared first so rewards from an earlier state don't linger; a null reward list just
            // leaves the map empty.
            specialRewards.clear();
            this.signInState = state;
            if (state.specialReward != null) {
                for (SignInStateInfo.SpecialReward reward : state.specialReward) {
                    specialRewards.put(reward.day, reward);
                }
            }
            notifyDataSetChanged();
        }

        public DayViewHolder createDayHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sign_in, parent, false);
            return new DayViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        public void bindDay(DayViewHolder holder, final int position) {
            if (signInState != null) {
                // days counts signed days, so cells 0 to days-1 get the tick; with days 3, that is
                // positions 0, 1 and 2.
                boolean signed = position < signInState.days;
                // Adapter positions are 0-based but reward days are 1-based, hence position + 1.
                SignInStateInfo.SpecialReward reward = specialRewards.get(position + 1);
                String specialUrl = reward != null ? reward.url : null;

                // Cells from dayCount on (e.g. positions 28 to 34 when dayCount is 28) get no
                // label but are still drawn.
                if (position < signInState.dayCount) {
                    String daySpan = String.format(getResources().getString(R.string.N_Days), String.valueOf(position + 1));
                    holder.dayText.setText(daySpan);
                } else {
                    holder.dayText.setText(null);
                }
                holder.signedIcon.setVisibility(signed ? VISIBLE : GONE);
                // Special icons show only on days not yet signed that have a non-empty URL;
                // clearing the drawable otherwise stops a recycled holder from keeping an old
                // image.
                if (position < signInState.days || TextUtils.isEmpty(specialUrl)) {
                    holder.specialIcon.setImageDrawable(null);
                } else {
                    ImageLoader.displayImage(specialUrl, holder.specialIcon);
                }
                // Highlights today's cell: after signing it is the last signed day (position
                // days-1), before signing the next day to sign (position days). With days 3, that
                // is position 2 once signed and 3 before.
                if (signInState.isSigned()) {
                    if ((position + 1) == signInState.days) {
                        holder.itemView.setBackgroundColor(Color.parseColor("#DAF5FE"));
                    } else {
                        holder.itemView.setBackgroundColor(Color.parseColor("#FFF7F7"));
                    }
                } else {
                    if (position == signInState.days) {
                        holder.itemView.setBackgroundColor(Color.parseColor("#DAF5FE"));
                    } else {
                        holder.itemView.setBackgroundColor(Color.parseColor("#FFF7F7"));
                    }
                }
                // The bound position is captured for the click; every cell gets a listener, even
                // without a special reward.
                holder.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        final int day = position + 1;
                        // Goes back through loadState so the dialog uses the current state rather
                        // than the one the cell was bound with.
                        SignInManager.getInstance().loadState(new SignInManager.SignInStateListener() {
                            @Override
                            public void onLoaded(SignInStateInfo state) {
                                SignInStateInfo.SpecialReward s = SignInManager.findSpecialReward(state, day);
                                SignInRewardView reward = new SignInRewardView(getContext());
                                if (s != null) {
                                    // The fifth argument is how many days this reward lies beyond
                                    // the current count, e.g. day 8 with 3 signed days gives 5.
                                    reward.bind(s.diamond, s.coin, s.skinId, day, day - state.days, null);
                                    Dialogs.showView(getContext(), reward, 1);
                                } else if (day <= state.dayCount) {
                                    reward.bind(state.diamond, state.coin, -1, 0, 0, null);
                                    Dialogs.showView(getContext(), reward, 1);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at 35 whatever dayCount is, filling five full rows of seven; bindDay leaves
            // cells past dayCount unlabelled.
            return 35;
        }
    }

    /**
     * Looks up the three child views once so that binding does not search the item view again.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;
        private ImageView signedIcon;
        private ImageView specialIcon;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.item_sign_in_day);
            signedIcon = (ImageView) itemView.findViewById(R.id.item_sign_in_signed);
            specialIcon = (ImageView) itemView.findViewById(R.id.item_sign_in_special_icon);
        }
    }

    /**
     * Implemented by whoever hosts the dialog, to learn when it was dismissed through refresh().
     */
    public interface SignInViewCallback {
        void onDismiss();
    }

    private SignInStateInfo getInfo() {
        String jsonStr = "{\"code\":200,\"message\":\"OK\",\"data\":{\"coin\":0,\"diamond\":5,\"month_day\":\"28\",\"days\":0,\"state\":1,\"special_reward\":[{\"coin\":10,\"diamond\":0,\"skin_id\":0,\"day\":3,\"url\":\"http:\\/\\/img.example\\/snake\\/check_in_1480944669264\"},{\"coin\":0,\"diamond\":20,\"skin_id\":0,\"day\":8,\"url\":\"http:\\/\\/img.example\\/snake\\/check_in_1480944672952\"},{\"coin\":0,\"diamond\":0,\"skin_id\":27,\"day\":12,\"url\":\"http:\\/\\/img.example\\/snake\\/check_in_1480944681915\"},{\"coin\":0,\"diamond\":20,\"skin_id\":0,\"day\":15,\"url\":\"http:\\/\\/img.example\\/snake\\/check_in_1480944672952\"},{\"coin\":20,\"diamond\":0,\"skin_id\":0,\"day\":18,\"url\":\"http:\\/\\/img.example\\/snake\\/check_in_1480944669264\"},{\"coin\":30,\"diamond\":50,\"skin_id\":0,\"day\":23,\"url\":\"http:\\/\\/img.example\\/snake\\/check_in_1480944678068\"}]}}";
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(jsonStr).getAsJsonObject();
        return new Gson().fromJson(object.get("data").getAsJsonObject(), SignInStateInfo.class);
    }
}
