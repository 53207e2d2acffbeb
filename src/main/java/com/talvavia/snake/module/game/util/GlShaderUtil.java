/*
 * Compiles GLSL ES 2.0 shaders, links them into a program, and reads shader source text from
 * assets. createProgram compiles the vertex and fragment shaders through compileShader and then
 * links them. Compile and link failures are logged and reported as handle 0, while a GL error
 * right after an attach throws. readAsset keeps decoded text in a static map keyed by asset path.
 * The GL calls need a current GL context on the calling thread.
 */
package com.talvavia.snake.module.game.util;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class GlShaderUtil {
    /**
     * Cache from path to source; a null or empty entry counts as a miss and the asset is read
     * again.
     */
    private static HashMap<String, String> assetCache = new HashMap<>();

    public static int compileShader(int type, String shaderCode) {
        // glCreateShader returns 0 on failure, and that 0 is returned unchanged without trying to
        // compile.
        int shader = GLES20.glCreateShader(type);

        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);

            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of zero means compilation failed. The shader object is deleted and 0 is
            // returned, so callers only need to test for 0.
            if (compiled[0] == 0) {
                Log.e("ES20_ERROR", "Could not compile shader " + type + ":");
                Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    public static int createProgram(String vertexShader, String fragmentShader) {

        int vShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        // Stops at the first shader that fails, so the fragment shader is not compiled when the
        // vertex shader fails.
        if (vShader == 0) {
            return 0;
        }

        int fShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            // Drains errors left by earlier GL calls, so the check after each attach reports only
            // errors raised by that attach.
            clearGlErrors();
            GLES20.glAttachShader(program, vShader);
            // The message carries the full shader source, which shows which of the two attaches
            // failed.
            checkGlError("glAttachShader " + vertexShader);
            GLES20.glAttachShader(program, fShader);
            checkGlError("glAttachShader " + fragmentShader);
            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus ,0);
            // A link failure deletes the program and returns 0, the same convention as a compile
            // failure.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("ES20_ERROR", "Could not link program: ");
                Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        return program;
    }


    private static void clearGlErrors() {
        int error = GLES20.glGetError();

        while (error != GLES20.GL_NO_ERROR) {
            Log.e("ES20_ERROR", String.format("clear glError %d before attach shader", error));
            error = GLES20.glGetError();
        }
    }

    private static void checkGlError(String op) {
        int error;
        // The loop body throws on the first pending error, so the loop runs at most once.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("ES20_ERROR", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static String readAsset(String path, android.content.res.Resources resources) {
        String shaderSource = null;

        if (assetCache.containsKey(path)) {
            shaderSource = assetCache.get(path);
            if (!TextUtils.isEmpty(shaderSource)) {
                return shaderSource;
            }
        }

        shaderSource = null;
        try {
            // Reads one byte at a time into memory, then decodes the whole buffer as UTF-8.
            InputStream inputReader = resources.getAssets().open(path);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int b;
            while ((b = inputReader.read()) != -1) {
                byteArrayOutputStream.write(b);
            }

            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            inputReader.close();

            shaderSource = new String(bytes, "UTF-8");
            // CRLF line endings become LF, so a file yields the same source text whichever line
            // endings it was saved with.
            shaderSource = shaderSource.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed read caches and returns null; because of the isEmpty check above, the next call
        // for that path tries the read again.
        assetCache.put(path, shaderSource);

        return shaderSource;
    }

}
