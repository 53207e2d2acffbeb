/*
 * Stand-in for AppsFlyer's event names (com.appsflyer.AFInAppEventType), the ones the SDK uses.
 */
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
