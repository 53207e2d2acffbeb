package com.talvavia.snake.helper.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snakeoff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource pipeline: the app's own dialog inflates its layout from the aapt-built resources, and
 * the view the code looks up is there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void inflatesLayoutAndShowsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity).setMessage("Loading skins");
        dialog.show();

        TextView message = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
        assertEquals("Loading skins", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(dialog.isShowing());
    }
}
