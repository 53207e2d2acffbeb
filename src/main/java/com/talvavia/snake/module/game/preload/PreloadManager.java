package com.talvavia.snake.module.game.preload;

import com.talvavia.snake.helper.utility.VoiceManager;
import com.talvavia.snake.module.game.filter.WordFilter;
import com.talvavia.snake.module.game.util.ScreenUtil;

/**
 *  disc:  启动时预加载
 *
 *  note:  Called once from LoadingActivity on the main thread while the loading screen runs;
 *         nobody waits for it. It starts what would otherwise be loaded late:
 *         - the game's sound effects (SoundPool loads them asynchronously, so a first kill
 *           sound played before its load completes would be silent; VoiceManager's handler is
 *           also bound to the main looper this way);
 *         - the screen size that the game's static initialisers read;
 *         - the nickname ban-word list, from its cache and then from the server.
 */
public class PreloadManager {

    private static PreloadManager instance;

    /** 只预加载一次 */
    private boolean preloaded = false;

    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    private PreloadManager() {
    }

    /**
     * 开始预加载, 立即返回
     */
    public synchronized void preload() {
        if (preloaded) {
            return;
        }
        preloaded = true;

        VoiceManager.getInstance();
        ScreenUtil.getScreenWidth();
        WordFilter.getInstance().update();
    }
}
