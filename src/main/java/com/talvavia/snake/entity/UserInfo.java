/*
 * User profile and account state, mostly plain fields filled from server JSON, with two annotated
 * renames for the ad counters. The KEY constants repeat field names as strings. The constructor
 * gives a visitor login with empty ids, the nickname "snake" and an offline friend state.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    public int comment_state;   // 是否已经评论
    public String uid;
    public String nickname;
    public String avatar;
    public long nickname_update_time;
    public int gender;  //性别
    public int age;     //年龄
    public int coin;
    public int diamond;
    public long register_time;
    public String register_device_id;
    public int register_platform;
    public String push_id;
    public int push_channel;
    public int login_type;
    public String sid;
    public long time;
    public int friend_state;
    @SerializedName("remain_ad_relive")
    public int remainAdRelive; // 广告续命的次数
    @SerializedName("remain_ad_diamond")
    public int remainAdDiamond; // 免费领取钻石的次数

    /**
     * friend_state starts at STATE_OFFLINE, value 1, from the constructor.
     */
    public static int STATE_OFFLINE = 1;
    public static int STATE_ONLINE = 2;
    public static int STATE_IN_GROUP = 3;
    public static int STATE_MATCHING = 4;
    public static int STATE_GAMING = 5;

    /**
     * Unlike the other keys, this value "commentState" differs from the field name comment_state.
     */
    public static final String COMMENT_STATE = "commentState";
    public static final String KEY_UID = "uid";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_DIAMOND = "diamond";
    public static final String KEY_COIN = "coin";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_REGISTER_TIME = "register_time";
    public static final String KEY_REGISTER_DEVICE_ID = "register_device_id";
    public static final String KEY_REGISTER_PLATFORM = "register_platform";
    public static final String KEY_PUSH_ID = "push_id";
    public static final String KEY_PUSH_CHANNEL = "push_channel";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_SID = "sid";
    public static final String KEY_TIMESTAMP = "time";
    public static final String KEY_NICKNAME_UPDATE_TIME = "nickname_update_time";

    /**
     * These match the SerializedName keys of remainAdRelive and remainAdDiamond.
     */
    public static final String KEY_REMAIN_AD_RELIVE = "remain_ad_relive";
    public static final String KEY_REMAIN_AD_DIAMOND = "remain_ad_diamond";

    public static final int LOGIN_TYPE_VISITOR = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 9;

    public UserInfo() {
        // comment_state starts at 1; numeric fields not set here, such as coin, diamond, gender
        // and age, start at 0.
        comment_state = 1;
        uid = "";
        nickname = "snake";
        avatar = "";
        register_device_id = "";
        push_id = "";
        login_type = LOGIN_TYPE_VISITOR;
        sid = "";
        time = 0;
        friend_state = STATE_OFFLINE;
    }

    public boolean isMale(){
      // gender 1 is male and 2 is female; any other value, such as the default 0, makes both
      // checks false.
      return gender==1;
    }

    public boolean isFemale(){
        return gender == 2;
    }
}
