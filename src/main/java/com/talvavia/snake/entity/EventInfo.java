/*
 * Holds one event entry as parsed from JSON by Gson, with each field bound to a snake_case key
 * through @SerializedName, plus a nested Reward that describes what the event grants. Keys absent
 * from the JSON leave their field at 0 or null, and the null-aware equals and hashCode of both
 * classes accept that. The int type codes are matched against the TYPE_ constants. Reward turns
 * its type into display text through the application's string resources, so those getters need
 * SkApplication to be initialized. The received flag is read through isReceive() and set through
 * setReceived().
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snakeoff.R;

import com.talvavia.snake.base.SkApplication;

public class EventInfo {
    /**
     * Values for the event's type field; they are not declared in numeric order, so match on the
     * constant, not on its position.
     */
    public static final int TYPE_COIN = 1;
    public static final int TYPE_DIAMOND = 2;
    public static final int TYPE_JUMP = 6;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SKIN = 3;
    public static final int TYPE_TASK = 4;
    public static final int TYPE_WEBVIEW = 5;
    @SerializedName("btn_link")
    public String btnLink;
    @SerializedName("btn_text")
    public String btnText;
    @SerializedName("id")
    public int id;
    @SerializedName("img_link")
    public String imgLink;
    @SerializedName("imgurl")
    public String imgurl;
    /**
     * Stored as an int so Gson can bind a numeric key; 0 means not received and any other value
     * means received, per isReceive().
     */
    @SerializedName("is_receive")
    public int isReceive;
    @SerializedName("nailurl")
    public String nailUrl;
    @SerializedName("pop_imgurl")
    public String popImageUrl;
    /**
     * Null when the JSON has no reward object; equals and hashCode treat two null rewards as
     * equal.
     */
    @SerializedName("reward")
    public Reward reward;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;

    /**
     * Value class for what an event grants; type holds one of the TYPE_ codes below, and equality
     * covers all six serialized fields.
     */
    public static class Reward {
        public static final int TYPE_COIN = 1;
        public static final int TYPE_DIAMOND = 2;
        public static final int TYPE_KILL_STYLE = 5;
        public static final int TYPE_KILL_STYLE_CHIP = 6;
        public static final int TYPE_NONE = 0;
        public static final int TYPE_PROP = 7;
        public static final int TYPE_SKIN = 3;
        public static final int TYPE_SKIN_CHIP = 4;
        @SerializedName("num")
        public int num;
        @SerializedName("prop_desc")
        public String propDesc;
        @SerializedName("prop_need")
        public int propNeed;
        @SerializedName("prop_url")
        public String propUrl;
        @SerializedName("type")
        public int type;
        @SerializedName("value")
        public int value;

        /**
         * Maps type 1 to the XX_gold string, 2 to XX_Apples, 3 to skins and 5 to Kill_Effect;
         * every other code, including TYPE_NONE, the chip types and TYPE_PROP, yields an empty
         * string.
         */
        public String getTypeString() {
            int type = this.type;
            return type != 1 ? type != 2 ? type != 3 ? type != 5 ? "" : SkApplication.getInstance().getString(R.string.Kill_Effect) : SkApplication.getInstance().getString(R.string.skins) : SkApplication.getInstance().getString(R.string.XX_Apples) : SkApplication.getInstance().getString(R.string.XX_gold);
        }

        /**
         * Each branch resolves the same Shop string, so the result is the Shop text for every
         * type, unknown codes included.
         */
        public String getExamineString() {
            int type = this.type;
            return type != 1 ? type != 2 ? type != 3 ? type != 5 ? SkApplication.getInstance().getString(R.string.Shop) : SkApplication.getInstance().getString(R.string.Shop) : SkApplication.getInstance().getString(R.string.Shop) : SkApplication.getInstance().getString(R.string.Shop) : SkApplication.getInstance().getString(R.string.Shop);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Reward reward = (Reward) o;
            if (this.type != reward.type) {
                return false;
            }
            if (this.value != reward.value) {
                return false;
            }
            if (this.propNeed != reward.propNeed) {
                return false;
            }
            if (this.num != reward.num) {
                return false;
            }
            String propDesc = this.propDesc;
            // Null-safe comparison: two null descriptions match, while a null and a non-null one
            // do not.
            if (propDesc == null ? reward.propDesc != null : !propDesc.equals(reward.propDesc)) {
                return false;
            }
            String propUrl = this.propUrl;
            String otherPropUrl = reward.propUrl;
            return propUrl != null ? propUrl.equals(otherPropUrl) : otherPropUrl == null;
        }

        @Override
        public int hashCode() {
            // Uses the 31-multiplier hash over the same six fields that equals compares, so equal
            // rewards hash alike, and int overflow just wraps. Example: type 1, value 5, propNeed
            // 0, num 2 and both strings null give ((1*31+5)*31+0)*31 = 34596, then 34596*31 =
            // 1072476, then 1072476*31+2 = 33246758.
            int result = ((((this.type * 31) + this.value) * 31) + this.propNeed) * 31;
            String propDesc = this.propDesc;
            int propUrlHash = 0;
            int descHash = (result + (propDesc != null ? propDesc.hashCode() : 0)) * 31;
            String propUrl = this.propUrl;
            if (propUrl != null) {
                propUrlHash = propUrl.hashCode();
            }
            return ((descHash + propUrlHash) * 31) + this.num;
        }
    }

    /**
     * Any non-zero value counts as received, so a server value of 2 is also true.
     */
    public boolean isReceive() {
        return this.isReceive != 0;
    }

    /**
     * Changes a field that equals and hashCode use, so an instance held as a key in a hash-based
     * collection will no longer be found under its old hash.
     */
    public void setReceived() {
        this.isReceive = 1;
    }

    /**
     * Compares the ints first, then each nullable string and the reward with null-safe checks; the
     * reward check delegates to Reward.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventInfo eventInfo = (EventInfo) obj;
        if (this.id != eventInfo.id) {
            return false;
        }
        if (this.type != eventInfo.type) {
            return false;
        }
        if (this.isReceive != eventInfo.isReceive) {
            return false;
        }
        String nailUrl = this.nailUrl;
        if (nailUrl == null ? eventInfo.nailUrl != null : !nailUrl.equals(eventInfo.nailUrl)) {
            return false;
        }
        String popImageUrl = this.popImageUrl;
        if (popImageUrl == null ? eventInfo.popImageUrl != null : !popImageUrl.equals(eventInfo.popImageUrl)) {
            return false;
        }
        String imgurl = this.imgurl;
        if (imgurl == null ? eventInfo.imgurl != null : !imgurl.equals(eventInfo.imgurl)) {
            return false;
        }
        String title = this.title;
        if (title == null ? eventInfo.title != null : !title.equals(eventInfo.title)) {
            return false;
        }
        String btnText = this.btnText;
        if (btnText == null ? eventInfo.btnText != null : !btnText.equals(eventInfo.btnText)) {
            return false;
        }
        Reward reward = this.reward;
        if (reward == null ? eventInfo.reward != null : !reward.equals(eventInfo.reward)) {
            return false;
        }
        String btnLink = this.btnLink;
        if (btnLink == null ? eventInfo.btnLink != null : !btnLink.equals(eventInfo.btnLink)) {
            return false;
        }
        String imgLink = this.imgLink;
        String otherImgLink = eventInfo.imgLink;
        return imgLink != null ? imgLink.equals(otherImgLink) : otherImgLink == null;
    }

    @Override
    public int hashCode() {
        String nailUrl = this.nailUrl;
        int imgLinkHash = 0;
        // Folds the same eleven fields that equals compares, in a different order, with the 31
        // multiplier; the order changes only the number, not the guarantee that equal events hash
        // alike.
        int hash1 = (((((nailUrl != null ? nailUrl.hashCode() : 0) * 31) + this.id) * 31) + this.type) * 31;
        String popImageUrl = this.popImageUrl;
        int hash2 = (((hash1 + (popImageUrl != null ? popImageUrl.hashCode() : 0)) * 31) + this.isReceive) * 31;
        String imgurl = this.imgurl;
        int hash3 = (hash2 + (imgurl != null ? imgurl.hashCode() : 0)) * 31;
        String title = this.title;
        int hash4 = (hash3 + (title != null ? title.hashCode() : 0)) * 31;
        String btnText = this.btnText;
        int hash5 = (hash4 + (btnText != null ? btnText.hashCode() : 0)) * 31;
        Reward reward = this.reward;
        int hash6 = (hash5 + (reward != null ? reward.hashCode() : 0)) * 31;
        String btnLink = this.btnLink;
        int hash7 = (hash6 + (btnLink != null ? btnLink.hashCode() : 0)) * 31;
        String imgLink = this.imgLink;
        if (imgLink != null) {
            imgLinkHash = imgLink.hashCode();
        }
        return hash7 + imgLinkHash;
    }
}
