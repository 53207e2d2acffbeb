/*
 * Plays the game's sounds through one shared instance: short effects from a SoundPool loaded once
 * in the constructor and looked up by key, and looping background music from a single MediaPlayer.
 * The "game_voc" and "game_bg_voc" preferences gate effects and music, except the QR code sound,
 * which always plays. stopBgVoice keeps the player so playBgVoice can restart it, while release
 * drops it so the next play creates a new one.
 */
package com.talvavia.snake.helper.other;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snakeoff.R;

import java.util.HashMap;

/**
 * 声音处理工具
 */
public class VoiceUtil {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static VoiceUtil voiceUtil;

    //音效播放
    private SoundPool soundPool;
    /**
     * Maps each key constant to the sample ID returned by SoundPool.load; play calls look IDs up
     * here, so a key must be loaded in the constructor before it is played.
     */
    private HashMap<String, Integer> mSourceMap = new HashMap<>();
    private static final String BEKILLED = "BEKILLED";
    private static final String KILLING = "KILLING";
    private static final String END = "END";
    private static final String QRCODE = "QRCODE";


    //背景音乐播放
    private MediaPlayer mediaPlayer;
    /**
     * Made without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have a looper or construction throws.
     */
    private Handler handler = new Handler();


    private VoiceUtil() {
        // Allows up to 50 simultaneous streams on the music audio stream.
        soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        Context context = SkApplication.getInstance();
        mSourceMap.put(BEKILLED, soundPool.load(context, R.raw.bekilled, 1));
        mSourceMap.put(KILLING, soundPool.load(context, R.raw.killing, 1));
        mSourceMap.put(END, soundPool.load(context, R.raw.end, 1));
        mSourceMap.put(QRCODE, soundPool.load(context, R.raw.qrcode_found, 1));
        // Registered after the load calls; it only logs each sample's ID and status, and play
        // calls do not wait for it.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
            }
        });
    }

    public static VoiceUtil getInstance() {
        if (voiceUtil == null) {
            synchronized (VoiceUtil.class) {
                if (voiceUtil == null) {
                    voiceUtil = new VoiceUtil();
                }
            }
        }
        return voiceUtil;
    }


    /**
     * 播放背景音乐
     */
    public synchronized void playBgVoice() {
        if (GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true)) {
            try {
                // The reuse path calls prepare() before start(), which is what restarts a player
                // after stopBgVoice. A paused or playing player is already prepared, so its
                // IllegalStateException from prepare() is ignored and start() still runs.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException ignored) {
                        // Already prepared (paused or playing).
                    }
                    mediaPlayer.start();
                } else {
                    // create() prepares the player and returns null when it cannot; in that case
                    // nothing plays and the next call tries again.
                    mediaPlayer = MediaPlayer.create(SkApplication.getInstance(), R.raw.bg);
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Leaves the player prepared, so playBgVoice resumes it from the paused position.
     */
    public synchronized void pauseBgVoic() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    /**
     * 停止播放背景音乐
     */
    public synchronized void stopBgVoice() {
        try {
            if (mediaPlayer != null) {
                // stop() keeps the player allocated; it must be prepared again before start(),
                // which the reuse path in playBgVoice does.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // Cleared so the next playBgVoice builds a fresh player instead of reusing the
            // released one.
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 开启击杀声音音效——定时
     */
    public void startKillingVoice() {
        Log.i("VoiceUtil", "startKillingVoice: ");
        if (GameInfoPrefs.getInstance().getBoolean("game_voc", true)) {
            // The effect plays 100 ms later on the handler's thread, with left and right volume 1,
            // priority 1, no loop and normal rate.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(mSourceMap.get(KILLING), 1, 1, 1, 0, 1);
                }
            }, 100);
        }
    }

    public void startBeKilledVoice() {

    }

    /**
     * 播放结束音效，并停止背景音乐
     */
    public void startEndVoice() {
        if (GameInfoPrefs.getInstance().getBoolean("game_voc", true)) {
            soundPool.play(mSourceMap.get(END), 1, 1, 1, 0, 1);
        }
        // Music stops whether or not the effect preference allowed the end sound.
        stopBgVoice();

    }

    public void startQRCodeVoice() {
        Log.i("VoiceUtil", "startQRCodeVoice: ");
        // No preference check here, so this sound plays even with effects off, after a 200 ms
        // delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(mSourceMap.get(QRCODE), 1, 1, 1, 0, 1);
            }
        }, 200);
    }

    public void releaseSoundPool() {
        try {
            if (soundPool != null) {
                // Passes each stored ID to stop before releasing the whole pool; the map itself
                // stays filled.
                java.util.Set<String> keys = mSourceMap.keySet();
                for (String key : keys) {
                    int id = mSourceMap.get(key);
                    soundPool.stop(id);
                }
                soundPool.release();
                // Nulled so that a second releaseSoundPool call skips the block.
                soundPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
