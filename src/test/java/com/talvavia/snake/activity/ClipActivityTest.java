package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.snake.helper.clip.ClipActivity;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snakeoff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The avatar crop screen (home job 40, the step after the camera or album pick): confirm saves the
 * framed square beside the picture and hands its path back through the temp_clip_image pref;
 * cancel and no picture end with RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipActivityTest {

    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static ClipActivity start(String path) {
        return Robolectric.buildActivity(ClipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class).putExtra("image_path", path))
                .setup().get();
    }

    @Test
    public void confirmSavesTheCropBesideThePictureAndReturnsItsPath() throws Exception {
        File picked = photo();
        File clip = new File(picked.getParentFile(), "head_clip.jpg");
        clip.delete();
        ClipActivity activity = start(picked.getAbsolutePath());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.clip_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(clip.length() > 0);
        assertEquals(clip.getAbsolutePath(), GameInfoPrefs.getInstance().getString("temp_clip_image", ""));
    }

    @Test
    public void cancelAndNoPictureEndCancelled() throws Exception {
        ClipActivity activity = start(photo().getAbsolutePath());
        activity.findViewById(R.id.clip_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // (Robolectric's default graphics decode any file, so the no-picture case is a missing path.)
        ClipActivity broken = start(null);
        assertTrue(broken.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
        ShadowLooper.idleMainLooper();
        assertEquals(broken.getString(R.string.Failed_to_process_photos), ShadowToast.getTextOfLatestToast());
    }
}
