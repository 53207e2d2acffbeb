/*
 * Plays game audio: short effects through one SoundPool loaded at construction, and looping
 * background music through a lazily created MediaPlayer. A lazily created singleton holds both, so
 * all callers share the same pool, id map and player. Effects and music are gated by the game_voc
 * and game_bg_voc preferences, both defaulting to on, except the QR code effect.
 */
package com.talvavia.snake.helper.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snakeoff.R;

import java.util.HashMap;
import java.util.Iterator;

public class VoiceManager {
    private SoundPool soundPool;
    /**
     * Bound to the Looper of the thread that first calls getInstance, so delayed effects run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Maps fixed names to the sample ids returned by SoundPool.load; loading runs asynchronously,
     * as the completion listener below reports.
     */
    private HashMap<String, Integer> soundIds = new HashMap<>();
    private MediaPlayer bgMusicPlayer;

    private static VoiceManager instance;

    /**
     * Creates the single instance on first call, and all effects start loading at that moment.
     */
    public static VoiceManager getInstance(){
        if(instance == null){
            synchronized (VoiceManager.class){
                if(instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }

    private VoiceManager(){
        // Allows up to 50 simultaneous streams on the music stream; the last argument is the
        // sample-rate converter quality.
        soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        SkApplication application = SkApplication.getInstance();

        soundIds.put("BEKILLED", soundPool.load(application, R.raw.bekilled, 1));
        soundIds.put("KILLING", soundPool.load(application, R.raw.killing, 1));
        soundIds.put("END", soundPool.load(application, R.raw.end, 1));
        soundIds.put("QRCODE", soundPool.load(application, R.raw.qrcode_found, 1));

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
            }
        });
    }

    public synchronized void playBgMusic(){
        boolean turnOnBgMusic = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
        if(!turnOnBgMusic) {
            return;
        }
        try{
            // An existing player is prepared again before start, since a stopped MediaPlayer must
            // be prepared before it can play again.
            if(bgMusicPlayer != null){
                bgMusicPlayer.prepare();
                bgMusicPlayer.start();
            }else{
                // MediaPlayer.create prepares the player itself and returns null on failure, so
                // start is skipped in that case.
                bgMusicPlayer = MediaPlayer.create(SkApplication.getInstance(), R.raw.bg);
                if(bgMusicPlayer != null){
                    bgMusicPlayer.setLooping(true);
                    bgMusicPlayer.start();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void stopBgMusic(){
        try{
            if(bgMusicPlayer != null){
                bgMusicPlayer.stop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void releaseBgMusic(){
        try{
            if(bgMusicPlayer != null){
                bgMusicPlayer.stop();
                bgMusicPlayer.release();
            }
            // Cleared so the next playBgMusic builds a fresh player rather than reusing a released
            // one.
            bgMusicPlayer = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void playKillingVoice(){
        Log.i("VoiceUtil", "startKillingVoice: ");

        boolean turnOnGameVoice = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
        if(!turnOnGameVoice)return;

        // The effect starts 100 ms later at full left and right volume, priority 1, no loop and
        // normal rate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundIds.get("KILLING"), 1, 1, 1, 0, 1);
            }
        }, 100);
    }

    public void playEndVoice(){
        boolean turnOnGameVoice = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
        if(turnOnGameVoice) {
            soundPool.play(soundIds.get("END"), 1, 1, 1, 0, 1);
        }
        // Background music stops even when effects are muted.
        stopBgMusic();
    }

    public void playQRCodeVoice(){
        Log.i("VoiceUtil", "startQRCodeVoice: ");

        // This effect ignores the game_voc preference and waits 200 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundIds.get("QRCODE"), 1, 1, 1, 0, 1);
            }
        }, 200);
    }

    public void releaseSoundPool(){
        try{
            if(soundPool != null) {
                Iterator<String> it = soundIds.keySet().iterator();
                while (it.hasNext()) {
                    soundPool.stop(soundIds.get(it.next()));
                }
                // The pool is released once and the field nulled, so a second call skips this
                // block.
                soundPool.release();
                soundPool = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
