/*
 * Holds the app's custom permission name as a string constant.
 */
package com.talvavia.snakeoff;

public final class Manifest {
    public static final class permission {
        /**
         * Prefixed with the application id, so it is unique to this app.
         */
        public static final String C2D_MESSAGE="com.talvavia.snakeoff.permission.C2D_MESSAGE";
    }

}
