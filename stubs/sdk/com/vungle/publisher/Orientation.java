/*
 * Stand-in for the Vungle (publisher 4.x API) SDK's ad orientation setting.
 */
package com.vungle.publisher;

public enum Orientation {
    autoRotate, matchVideo
}
