/*
 * Loads the native JustATest library when the class loads and declares one native method returning
 * a string.
 */
package com.talvavia.snake.helper.config;

public class JustATest {
    static
    {
        System.loadLibrary("JustATest");
    }

    public native String getATestString(Object object,String inPath);
}
