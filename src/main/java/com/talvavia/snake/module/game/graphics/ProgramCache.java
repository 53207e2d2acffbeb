/*
 * Lazily creates a single instance that holds GL program ids keyed by name. deleteAll deletes each
 * stored program from GL and then empties the map.
 */
package com.talvavia.snake.module.game.graphics;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProgramCache {
    private static ProgramCache instance;

    private ProgramCache() {
    }

    public static ProgramCache getInstance() {
        if (instance == null) {
            instance = new ProgramCache();
        }

        return instance;
    }

    private HashMap<String, Integer> programs = new HashMap<>();

    public void deleteAll() {
        // Deletes every program before clearing, because clearing alone would only forget the ids
        // and leave the programs alive in GL.
        Iterator<Map.Entry<String, Integer>> it = programs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            GLES20.glDeleteProgram(entry.getValue());
        }
        programs.clear();
    }
}
