/*
 * Stand-in for the (obfuscated) InMobi SDK request status, com.inmobi.a.c_2: why a load failed.
 */
package com.inmobi.a;

public final class c_2 {
    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
