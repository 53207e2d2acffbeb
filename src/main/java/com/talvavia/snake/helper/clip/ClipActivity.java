package com.talvavia.snake.helper.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.activity.BaseActivity;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snakeoff.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop screen started by HeadImagePicker (request 102). It shows the picture at the extra
 * "image_path", the user moves and zooms it under the square frame, and confirm saves the framed
 * part as "head_clip.jpg" beside the picture. The saved path goes to the "temp_clip_image" pref,
 * where HeadImagePicker reads it, and the result is RESULT_OK. Cancel, back or a picture that cannot
 * be read end with RESULT_CANCELED.
 */
public class ClipActivity extends BaseActivity {
    /**
     * Longest side the picture is decoded at, and the longest side of the saved crop.
     */
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int MAX_CLIP_SIDE = 512;

    private ClipView clipView;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        setResult(RESULT_CANCELED);

        clipView = (ClipView) findViewById(R.id.clip_view);
        TextView cancelButton = (TextView) findViewById(R.id.clip_cancel);
        TextView confirmButton = (TextView) findViewById(R.id.clip_confirm);
        cancelButton.setText(R.string.Cancel);
        confirmButton.setText(R.string.Confirm);

        imagePath = getIntent().getStringExtra("image_path");
        Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : decode(imagePath);
        if (bitmap == null) {
            ToastUtil.showToast(R.string.Failed_to_process_photos);
            finish();
            return;
        }
        clipView.setImageBitmap(bitmap);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
    }

    /**
     * Decodes the picture, halving its size until the longer side is at most MAX_DECODE_SIDE.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void saveClip() {
        Bitmap clip = clipView.clip(MAX_CLIP_SIDE);
        if (clip == null) {
            ToastUtil.showToast(R.string.Failed_to_process_photos);
            return;
        }
        File target = new File(new File(imagePath).getParentFile(), "head_clip.jpg");
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(target);
            saved = clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            ToastUtil.showToast(R.string.Failed_to_process_photos);
            return;
        }
        GameInfoPrefs.getInstance().putString("temp_clip_image", target.getAbsolutePath());
        setResult(RESULT_OK);
        finish();
    }
}
