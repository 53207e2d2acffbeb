/*
 * Represents one inbox mail. Gson maps server keys onto the fields through SerializedName, while
 * read, rewarded and mark hold client-side state. The helpers build on each other: indicatorUnread
 * uses hasAnnex, and simplifyEqual treats two mails as the same when id and type match. Annex
 * describes each attachment as coin, diamond or skin.
 */
package com.talvavia.snake.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MailInfo {

    public static final int TYPE_USER = 2;
    public static final int TYPE_SYSTEM = 1;

    public static final int MARK_LOCAL = 1;
    public static final int MARK_REMOTE = 2;

    @SerializedName("mail_id")
    public long id;
    @SerializedName("mail_type")
    public int type; //mail_type 1:系统邮件,2:用户邮件
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("imgurl")
    public String icon;
    @SerializedName("add_time")
    public long timestamp;
    @SerializedName("attachment")
    public List<Annex> annexs; // 附件
    @SerializedName("is_invite")
    public int isInvite;    //是否显示邀请码按钮(1:是,其它为否)

    /**
     * These three have no SerializedName, so Gson fills them only from keys with these exact
     * names; otherwise they start as false, false and 0.
     */
    public boolean read; //是否已读
    public boolean rewarded; //附件奖励是否已领取
    public int mark; //标记

    /**
     * 简单的判断是否是同一封邮件,通过id和类型判断
     *
     * @param anotherMail 另外的邮件
     * @return 是否相等
     */
    public boolean simplifyEqual(@Nullable MailInfo anotherMail) {
        // Both id and type must match, so a system mail and a user mail with the same id count as
        // different; a null argument gives false.
        return (anotherMail != null && this.id == anotherMail.id && this.type == anotherMail.type);
    }

    /**
     * 是否附件邮件
     */
    public boolean hasAnnex() {
        // A null list and an empty list both mean no attachments.
        return (annexs != null && !annexs.isEmpty());
    }

    /**
     * 是否有输入邀请码功能
     */
    public boolean isInvite() {
        // Only exactly 1 enables the invite code button; 0, 2 or any other value does not.
        return (isInvite == 1);
    }

    /**
     * 是否消息该高亮显示
     */
    public boolean indicatorUnread() {
        // True for unread mails and also for read ones whose attachments are still unclaimed; e.g.
        // read=true, one annex, rewarded=false gives true. For a mail without attachments,
        // rewarded has no effect.
        return !read || (hasAnnex() && !rewarded);
    }

    @Override
    public String toString() {
        return "MailInfo{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", time=" + timestamp +
                ", annexs=" + annexs +
                ", read=" + read +
                ", rewarded=" + rewarded +
                ", mark=" + mark +
                '}';
    }

    /**
     * 附件，可能是皮肤，金币，钻石
     */
    public static class Annex {
        public static final int TYPE_COIN = 1;
        public static final int TYPE_DIAMOND = 2;
        public static final int TYPE_SKIN = 3;

        /**
         * Compare with TYPE_COIN, TYPE_DIAMOND and TYPE_SKIN to tell which of skinId, coin or
         * diamond applies.
         */
        @SerializedName("type")
        public int type; //type 1:coin,2:diamond,3:skin
        @SerializedName("skin_id")
        public int skinId;   //皮肤 id
        @SerializedName("coin")
        public int coin;
        @SerializedName("diamond")
        public int diamond;
        @SerializedName("imgurl")
        public String imageUrl;     // 皮肤头像
        @SerializedName("name")
        public String description;
    }
}
