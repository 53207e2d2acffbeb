/*
 * Holds the client's online-play state as static fields shared across the app: the current group,
 * the current game's match, relay and timing data, and a few flags. reset() rebuilds the group and
 * game objects. addSelfUser, clear and checkGroupUser put the local user's uid back into the group
 * member list. GameInfo is filled in three steps: from the match event, then the relay-bind event,
 * then the start event. The start step reads time_limit set by the match step, so that order
 * matters.
 */
package com.talvavia.snake.online.main;

import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.online.eventbus.GamerInfo;
import com.talvavia.snake.online.eventbus.MatchInfo;
import com.talvavia.snake.online.eventbus.RelayBindInfo;
import com.talvavia.snake.online.eventbus.StartInfo;

import java.util.ArrayList;
import java.util.List;

public class GameStatus {

    public static final int COMMAND_RELIVE = 1; //复活
    public static final int COMMAND_RESUME_GAME = 2; //断线继续游戏

    public static final int TYPE_NORMAL = 1; //开始新游戏
    public static final int TYPE_REGAME = 2; //重新进入游戏

    public static GroupInfo groupInfo = new GroupInfo(); //组队的group
    public static GameInfo gameInfo = new GameInfo();  //当前正在游戏的信息
    public static int connect_type = TYPE_NORMAL; //与服务器连接的类型，新游戏 or 重新进入游戏
    public static int command_type = COMMAND_RELIVE;//发送通知服务器的指令类型
    public static int state = UserInfo.STATE_ONLINE;  //当前用户的状态
    public static boolean isResuming = false; //是否是继续游戏
    public static boolean isGetingHistory = false; //是否正在接受历史帧数据
    public static boolean isGaming = false;

    /**
     * reset the game status
     */
    public static void reset() {
        // Only the group, game, state, connect type and resume flag are reset; command_type,
        // isGetingHistory and isGaming keep their values.
        gameInfo = new GameInfo();
        groupInfo = new GroupInfo();
        groupInfo.addSelfUser();
        state = UserInfo.STATE_ONLINE;
        connect_type = TYPE_NORMAL;
        isResuming = false;
    }

    public static void checkGroupUser() {
        if (groupInfo.groupUids.size() == 0) {
            groupInfo.addSelfUser();
        }
    }

    public static boolean isInGroup() {
        // -1 is the "no group" value set by the field initialiser and by clear().
        return groupInfo.group_id != -1;
    }

    /**
     * 小组信息
     */
    public static class GroupInfo {
        public int group_id = -1;
        public String group_owner = "";
        public String kickUid = "";
        public ArrayList<String> groupUids = new ArrayList<>();
        public ArrayList<String> invitingUids = new ArrayList<>();

        public void addSelfUser() {
            String uid = UserStore.getUid();
            if (!groupUids.contains(uid)) {
                groupUids.add(uid);
            }
        }

        /**
         * Replaces the list wholesale without re-adding the local uid; checkGroupUser restores it
         * only if the new list is empty.
         */
        public void refreshGroupUsers(List<String> uid_list) {
            groupUids.clear();
            groupUids.addAll(uid_list);
        }

        /**
         * clear after exit group
         */
        public void clear() {
            group_id = -1;
            group_owner = "";
            kickUid = "";
            groupUids.clear();
            invitingUids.clear();

            addSelfUser();
        }
    }

    /**
     * 游戏信息
     */
    public static class GameInfo {

        //for match and start_game
        public int seed;
        public int rid;
        public int time_limit; //游戏时长
        public int player_count;
        public int turn_time = 50;
        public int render_delay = 100;
        public int gameEndTurnNum; //默认的最大运算次数
        //for relay
        public String relay_host = ""; //relay node's host
        public int relay_tcp_port; //relay node's tcp port
        public int relay_udp_port; //relay node's udp port
        public byte[] relay_sign;
        public ArrayList<GamerInfo> gamerInfos = new ArrayList<GamerInfo>();
        //for game
        public long start_time; //起始计算的时间帧
        public int player_uid; //uid in this game
        public int player_sid; //sid in this game

        public void initByMatchEvent(MatchInfo event) {
            seed = event.seed;
            rid = event.rid;
            player_count = event.max_player_count;
            time_limit = event.time_limit;
            relay_host = event.host;
            relay_tcp_port = event.tcp_port;
            relay_udp_port = event.udp_port;
            relay_sign = event.relay_sign;
            // The list and the relay_sign array are assigned by reference, so later changes to the
            // event's list show up here too.
            gamerInfos = event.gamerInfos;
        }

        public void initByBindRelayEvent(RelayBindInfo event) {
            player_uid = event.player_uid;
            player_sid = event.player_sid;
        }

        public void initByStartEvent(StartInfo event) {
            start_time = event.start_time; //服务器开始游戏的时间
            turn_time = event.turn_time;//服务器计算的周期。
            // The server's render_delay counts turns and is turned into milliseconds here, e.g. 2
            // turns at a 50 ms turn_time gives 100 ms; turn_time has to be assigned first for
            // this.
            render_delay = event.render_delay * turn_time; //ms
            // Number of turns in the whole game, with time_limit treated as minutes: e.g. 3 × 60 ×
            // 1000 / 50 = 3600 turns; a zero turn_time throws ArithmeticException.
            gameEndTurnNum = time_limit * 60 * 1000 / turn_time;
        }

        /**
         * Returns the local user's 1-based position in gamerInfos, e.g. the third entry gives 3,
         * falling back to 1 when the uid is absent or the list is empty; re_bindRelay sends it as
         * the player number.
         */
        public int getSelfNum() {
            int num = 1;
            int size = gamerInfos.size();
            String selfUid = UserStore.getUid();
            for (int i = 0; i < size; i++) {
                String uid = gamerInfos.get(i).uid;
                if (selfUid.equals(uid)) {
                    num = i + 1;
                    break;
                }
            }
            return num;
        }
    }
}
