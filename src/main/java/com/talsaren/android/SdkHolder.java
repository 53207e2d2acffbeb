/*
 * Static slots for the SDK callbacks and their interfaces; onBuy receives a product id, an account
 * and an id list, and ResultListener returns either a string or an id list.
 */
package com.talsaren.android;

import com.quavoto.authorization.LongtuAccount;

import java.util.List;

public class SdkHolder
{
    public static SdkCallbacks cSdkCallbacks = null;
    public static Tag tag = null;
    public static Marker marker = null;
    public interface Tag {}
    public interface Marker {}
    public interface SdkCallbacks
{
    void onClose();
    void onBuy(String productId, LongtuAccount account, List<Long> idList);
    void onReply(String key, String value);
}
    public interface ResultListener
{
    void onString(String value);
    void onIdList(List<Long> idList);
}
}
