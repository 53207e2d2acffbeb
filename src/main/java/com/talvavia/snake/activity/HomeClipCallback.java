package com.talvavia.snake.activity;

import com.talvavia.snake.helper.clip.HeadImagePicker;

/**
 * Forwards the path delivered by HeadImagePicker unchanged to HomeActivity.onImageUploaded. The
 * activity stays referenced as long as the picker keeps this callback.
 */
final class HomeClipCallback implements HeadImagePicker.PathCallback {

    private final HomeActivity activity;

    private HomeClipCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public static HeadImagePicker.PathCallback create(HomeActivity activity) {
        return new HomeClipCallback(activity);
    }

    @Override
    public void onPathReady(String s) {
        activity.onImageUploaded(s);
    }
}
