/*
 * Friend-search panel with three mutually exclusive states: an add/invite panel, a found-user card
 * and a not-found notice. Editor actions queue the input on a main-looper Handler, and
 * handleMessage searches only for the last queued text. Searches and friend requests each have a
 * 5-second cooldown that starts only after a success. Separately, refreshUserName starts a
 * QrCodeTask that encodes a personal invite QR code in the background, then loads the user's
 * avatar, frames it on a background runner and posts the combined image back to the main thread.
 * addFriendByUid updates the friend and request managers and then asks the FriendTabView and
 * HomeActivity to refresh.
 */
package com.talvavia.snake.module.home.friend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.background.BackgroundTaskRunner;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.e.b.friend.FriendCallback;
import com.talvavia.snake.module.e.b.friend.FriendInfoCallback;
import com.talvavia.snake.module.e.b.friend.UserInfoCallback;
import com.talvavia.snake.module.api.endpoint.FriendApi;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snake.zxing.activity.CaptureActivity;
import com.talvavia.snake.zxing.encoding.QrCodeEncoder;
import com.talvavia.snakeoff.R;

public class FriendSearchView extends FrameLayout implements Handler.Callback {
    private EditText etInput;
    private HeadIconView ivFound;
    private ImageView ivFoundGender;
    private TextView tvFoundName;
    private TextView tvAdd;
    private View vClear;
    private View llFoundNon;
    private View llAddView;

    /**
     * Tab whose badges and lists refresh after addFriendByUid succeeds; it must be set through
     * setFriendView before such a success arrives.
     */
    private FriendTabView listener;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper(), this);
    private View llNonFound;
    /**
     * Millisecond timestamps of the last successful search and friend request; 0 means none yet,
     * so the first attempt always passes the cooldown.
     */
    private long lastSearchTime = 0;
    private long lastRequestTime = 0;
    private TextView tvName;

    public FriendSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FriendSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public FriendSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setFriendView(FriendTabView listener) {
        this.listener = listener;
    }

    /**
     * Inflation must come first because every findViewById below reads from the inflated layout,
     * and showAddContainer runs last because it uses the three container references.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.friend_search_view, this);

        llNonFound = findViewById(R.id.friend_search_unexist_container);
        llFoundNon = findViewById(R.id.friend_search_found_container);
        llAddView = findViewById(R.id.friend_search_add_container);

        findViews();
        initInviteButtons();
        initQrOptions();

        showAddContainer();
    }

    private void findViews() {
        etInput = (EditText) findViewById(R.id.friend_search_input);
        ivFound = (HeadIconView) findViewById(R.id.friend_search_found_head_icon);
        ivFoundGender = (ImageView) findViewById(R.id.friend_search_found_gender);
        tvFoundName = (TextView) findViewById(R.id.friend_search_found_name);

        vClear = findViewById(R.id.friend_search_input_clear);
        tvAdd = (TextView) findViewById(R.id.friend_search_found_add);

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i("222", "onEditorAction: actionId = " + actionId + "  event = " + event);
                Editable txt = etInput.getText();
                // Carries a snapshot of the text with what = 1; handleMessage uses the what code
                // to drop all but the latest queued search.
                Message msg = Message.obtain(handler, 1, txt.toString());
                handler.sendMessage(msg);
                if (txt.toString().trim().isEmpty()) {
                    showAddContainer();
                }
                // Returning false lets the EditText's default editor-action handling also run.
                return false;
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the trimmed text is non-empty, and clearing the
                // field this way also returns to the add panel.
                vClear.setVisibility(s.toString().trim().isEmpty() ? GONE : VISIBLE);
                if (s.toString().trim().isEmpty()) {
                    showAddContainer();
                }
            }
        });


        View btnClose = findViewById(R.id.friend_search_found_close);
        btnClose.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closing the found card goes back to the add panel but leaves the typed text in
                // place.
                showAddContainer();
            }
        });
        vClear.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides this button and shows
                // the add panel.
                etInput.setText("");
            }
        });
    }


    private QrCodeEncoder qrOption;

    private void initQrOptions() {
        tvName = (TextView) findViewById(R.id.friend_search_user_name);

        // Builds the encoder for a square image 142 dp on each side with no margin; overlayAvatar
        // later places the avatar inside this square.
        qrOption = new QrCodeEncoder.Builder().backgroundColor(0xffffff).codeColor(0xff000000).margin(0).width(ScreenUtil.dpToPx(getContext(), 142)).height(ScreenUtil.dpToPx(getContext(), 142)).build();
    }

    public void refreshUserName() {
        tvName.setText(UserStore.getNickname());
        // QR generation is scheduled 500 ms later on this view's message queue, not run inline.
        postDelayed(() -> generateQrCode(), 500);
    }

    final void generateQrCode() {
        // The invite content is the fixed prefix followed by the stored uid; the task encodes off
        // the UI thread and continues in onPostExecute.
        new QrCodeTask().execute(new String[]{"http://invite.example?uid=" + UserStore.getUid()});
    }

    private void requestFriend(final UserInfo info) {
        // Cooldown example: a request succeeds at t = 0, a tap at t = 3000 ms gets the toast
        // because 3000 < 5000, and a tap at t = 6000 ms sends a request; a failed request never
        // starts the cooldown.
        if (System.currentTimeMillis() - lastRequestTime < 5000) {
            ToastUtil.showToast(getContext().getString(R.string.add_friends_too_more_time));
        } else {
            final LoadingDialogHelper dialog = new LoadingDialogHelper();
            dialog.show(getContext(), null, true);
            // The dialog is dismissed on both success and error, so it cannot stay open after the
            // callback returns.
            FriendApi.addFriend(info.uid, new FriendCallback.FriendListener() {
                @Override
                public void onSuccess() {
                    lastRequestTime = System.currentTimeMillis();
                    dialog.dismiss();
                    ToastUtil.showToast(getContext().getString(R.string.request_succ));
                }

                @Override
                public void onError(@NonNull String msg) {
                    dialog.dismiss();
                    ToastUtil.showToast(msg);
                }
            });
        }
    }

    public void addFriendByUid(final String uid) {
        final LoadingDialogHelper dialog = new LoadingDialogHelper();
        dialog.show(getContext(), null, true);
        FriendApi.fetchFriendInfo(uid, new FriendInfoCallback.FriendInfoListener() {
            @Override
            public void onFriendInfo(UserInfo info) {
                dialog.dismiss();
                // Order matters: the friend is stored and marked unread, and its pending request
                // is removed, before the badges and lists are redrawn from that state.
                FriendManager.getInstance().addFriend(info);
                FriendManager.getInstance().addUnread(uid);
                FriendRequestManager.getInstance().removeFriend(info.uid);
                listener.updateRequestBadge();
                listener.refreshRequestList();
                listener.updateListBadge();
                listener.refreshFriendList();
                ((HomeActivity) getContext()).refreshFriends();
                ToastUtil.showToast(getContext().getString(R.string.friend_add_succ));
            }

            @Override
            public void onError(@NonNull String msg) {
                dialog.dismiss();
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message is handled only when no other what = 1 message is still queued. Example: two
        // editor actions queue "ab" then "abc"; handling "ab" sees "abc" pending and returns
        // false, then "abc" finds the queue empty and is searched.
        if (msg.what == 1 && !handler.hasMessages(1)) {
            searchUser((String) msg.obj);
            return true;
        }
        return false;
    }

    private void searchUser(@NonNull String txt) {
        // Spaces are stripped before the check, so input made only of spaces returns without a
        // toast or a request.
        String uid = txt.replaceAll(" ", "").replaceAll("   ", "");
        if (uid.isEmpty()) return;

        // Uses the same 5-second rule as requestFriend, with lastSearchTime set only in
        // onUserInfo, so failed searches can be retried at once.
        if (System.currentTimeMillis() - lastSearchTime < 5000) {
            ToastUtil.showToast(getContext().getString(R.string.search_too_more_time));
        } else {
            final LoadingDialogHelper dialog = new LoadingDialogHelper();
            dialog.show(getContext(), null, true);
            FriendApi.searchUserByNickname(uid, new UserInfoCallback.UserInfoListener() {
                @Override
                public void onUserInfo(final UserInfo info) {
                    lastSearchTime = System.currentTimeMillis();
                    dialog.dismiss();

                    showFoundContainer();

                    ivFound.showAvatar(info.avatar);
                    ivFoundGender.setVisibility(VISIBLE);
                    // The gender badge is hidden when the user is neither male nor female.
                    if (info.isMale()) {
                        ivFoundGender.setImageResource(R.drawable.gender_boy_with_background);
                    } else if (info.isFemale()) {
                        ivFoundGender.setImageResource(R.drawable.gender_girl_with_background);
                    } else {
                        ivFoundGender.setVisibility(GONE);
                    }
                    tvFoundName.setText(info.nickname);
                    // The click listeners are replaced on every successful search, so they always
                    // act on the most recently found user.
                    tvAdd.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestFriend(info);
                        }
                    });

                    ivFound.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendRankManager.getInstance().showRankShare(getContext(), info.uid);
                        }
                    });

                }

                @Override
                public void onError(String s, JsonObject object) {
                    dialog.dismiss();
                    // An error body with code 500 is shown as the not-found panel; any other error
                    // shows its message and returns to the add panel.
                    if (object != null && object.has("code") && object.get("code").getAsInt() == 500) {
                        showUnexistContainer();
                    } else {
                        ToastUtil.showToast(s);
                        showAddContainer();
                    }
                }
            });
        }
    }

    private void initInviteButtons() {
        findViewById(R.id.friend_search_add_scan).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The scan result goes back to the hosting Activity's onActivityResult under
                // request code 103; the context must be an Activity for this cast to work.
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 103);
            }
        });

        findViewById(R.id.friend_search_add_invite).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ShareHelper.inviteFriends((Activity) getContext());
            }
        });
    }

    public void reset() {

    }

    /**
     * Each show method is guarded by its own panel's visibility, so calling it when that panel is
     * already visible changes nothing; this keeps the three panels exclusive only while these
     * methods are the only code that toggles them.
     */
    private void showAddContainer() {
        if (llAddView.getVisibility() != VISIBLE) {
            llAddView.setVisibility(VISIBLE);
            llFoundNon.setVisibility(GONE);
            llNonFound.setVisibility(GONE);
        }
    }

    private void showUnexistContainer() {
        if (llNonFound.getVisibility() != VISIBLE) {
            llAddView.setVisibility(GONE);
            llNonFound.setVisibility(VISIBLE);
            llFoundNon.setVisibility(GONE);
        }
    }

    private void showFoundContainer() {
        if (llFoundNon.getVisibility() != VISIBLE) {
            llAddView.setVisibility(GONE);
            llFoundNon.setVisibility(VISIBLE);
            llNonFound.setVisibility(GONE);
        }
    }

    /**
     * Receives the avatar bitmaps that SearchBitmapTask and SearchBitmapsTask hand on when run.
     */
    interface AvatarLoadCallback {
        void onAvatarLoaded(Bitmap bitmap);

        void onAvatarsLoaded(Bitmap bitmap, Bitmap thumbnail);
    }

    /**
     * AsyncTask stages: doInBackground encodes on a worker thread, onPostExecute runs on the UI
     * thread and starts the avatar load, and compositing then moves to BackgroundTaskRunner before
     * the result is posted back through handler.
     */
    class QrCodeTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return encodeQr((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            loadAvatar((Bitmap) o);
        }

        protected Bitmap encodeQr(String... texts) {
            String content = texts[0];
            return qrOption.encode(content);
        }

        protected void loadAvatar(final Bitmap bitmap) {
            final String avatar = UserStore.getAvatar();
            ImageLoader.loadImage(avatar, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // If the avatar cannot be loaded or the load is cancelled, the plain QR code
                    // is shown without an overlay.
                    showQrCode(bitmap);
                }

                @Override
                public void onLoadingComplete(String s, View view, final Bitmap loadedBitmap) {
                    // Rounding and overlaying are done off the UI thread because they allocate and
                    // draw several full-size bitmaps.
                    BackgroundTaskRunner.execute(() -> composeAvatar(bitmap, loadedBitmap));
                }


                private void composeAvatar(Bitmap bitmap, Bitmap loadedBitmap) {
                    Bitmap rounded = roundCorners(loadedBitmap);
                    final Bitmap headIcon = overlayAvatar(bitmap, rounded);
                    // composeAvatar runs on a background thread, so the ImageView update is posted
                    // to the main-looper handler.
                    handler.post(() -> showResult(headIcon));
                }

                void showResult(Bitmap headIcon) {
                    showQrCode(headIcon);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    showQrCode(bitmap);
                }
            });
        }

        final void showQrCode(Bitmap bitmap) {
            ImageView ivQrCode = (ImageView) findViewById(R.id.friend_search_user_QRcode);
            ivQrCode.setImageBitmap(bitmap);
        }

        /**
         * Three passes: fill a background color behind the avatar so transparent pixels become
         * solid, mask it to a rounded rectangle with SRC_IN, then draw that result at 85% size,
         * centered, on a white rounded rectangle to leave a white border. If any step throws, the
         * unmodified avatar is returned.
         */
        final Bitmap roundCorners(Bitmap loadedBitmap) {
            Bitmap output;
            output = loadedBitmap;
            try {
                //先绘制背景色
                Bitmap tempBitmap = Bitmap.createBitmap(loadedBitmap.getWidth(), loadedBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempBitmap);

                String colorStr = "#ebecf4";
                tempCanvas.drawColor(Color.parseColor(colorStr));
                tempCanvas.drawBitmap(loadedBitmap, 0, 0, null);

                //设置圆角
                output = Bitmap.createBitmap(loadedBitmap.getWidth(), loadedBitmap
                        .getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, tempBitmap.getWidth(),
                        tempBitmap.getHeight());
                RectF rectF = new RectF(rect);
                final float roundPx = ScreenUtil.dpToPx(getContext(), 10);//值越大，角度越明显
                paint.setAntiAlias(true);
                // The rounded rectangle is drawn first so that the SRC_IN paint below keeps only
                // the avatar pixels inside the rounded shape.
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(tempBitmap, rect, rect, paint);

                Bitmap output2 = Bitmap.createBitmap(loadedBitmap.getWidth(), loadedBitmap
                        .getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(output2);
                Paint paint2 = new Paint();
                //处理边框
                Rect rect1 = new Rect(0, 0, output.getWidth(),
                        output.getHeight());
                RectF rectF1 = new RectF(rect1);
                float cornerRadius = ScreenUtil.dpToPx(getContext(), 10);//值越大，角度越明显
                paint2.setAntiAlias(true);
                paint2.setColor(Color.WHITE);
                canvas2.drawRoundRect(rectF1, cornerRadius, cornerRadius, paint2);
                float scale = 0.85f;
                // Centers the shrunk image: for a 100 px wide avatar, left = 100 × 0.15 / 2 = 7.5
                // and right = 100 × 0.925 = 92.5, leaving a 7.5 px white margin on each side.
                RectF dst = new RectF(output.getWidth() * (1 - scale) / 2, output.getHeight() * (1 - scale) / 2, output.getWidth() * (.5f + scale / 2), output.getHeight() * (.5f + scale / 2));
                canvas2.drawBitmap(output, rect1, dst, null);
                output = output2;

            } catch (Exception e) {
                return loadedBitmap;
            }
            return output;
        }

        /**
         * Returns null when there is no QR bitmap, and the QR bitmap unchanged when the avatar is
         * missing or any dimension is 0; otherwise it returns a new bitmap with the avatar
         * centered at one fifth of the QR width.
         */
        private Bitmap overlayAvatar(Bitmap qr_bitmap, Bitmap avatar_bitmap) {
            if (qr_bitmap == null)
                return null;
            if (avatar_bitmap == null)
                return qr_bitmap;
            int width = qr_bitmap.getWidth();
            int height = qr_bitmap.getHeight();
            int avatar_width = avatar_bitmap.getWidth();
            int avatar_height = avatar_bitmap.getHeight();
            if (width == 0 || height == 0 || avatar_width == 0
                    || avatar_height == 0)
                return qr_bitmap;
            // Example: a 500 px QR and a 200 px avatar give scale 500 / 5 / 200 = 0.5. The avatar
            // is drawn at (150, 150) to (350, 350), and scaling about the center (250, 250) maps
            // it to 200 to 300, a 100 px square. The same factor is used for height, so the avatar
            // keeps its aspect ratio.
            float scaleWidth = width / 5.0f / (float) avatar_width;
            Bitmap newbmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(newbmp);
                canvas.drawBitmap(qr_bitmap, 0, 0, null);
                canvas.scale(scaleWidth, scaleWidth, width / 2, height / 2);
                canvas.drawBitmap(avatar_bitmap, (width - avatar_width) / 2,
                        (height - avatar_height) / 2, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            } catch (Exception e) {
                e.getStackTrace();
                newbmp = null;
            }
            return newbmp;
        }
    }
}
