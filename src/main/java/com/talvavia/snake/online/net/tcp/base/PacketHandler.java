/*
 * Turns decoded protobuf messages from the game server into app-level event objects and posts them
 * on the default EventBus, where subscribers receive them by event class. Most handlers cast the
 * GeneratedMessage to the GamePackets type of the same name, copy fields into a new event and post
 * it; a few only log, show a toast or do nothing. Frame data from pu_action and rs_historyFrame
 * goes through parsePushEvent. That method takes PushEvent objects from EventPool and fills them
 * from the raw frame bytes plus an optional JSON command string. Every handler except
 * pu_gameDissolve shares its name with an entry in the DictionaryConfig route table.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.online.connection.EventPool;
import com.talvavia.snake.online.data.ApiCommandEvent;
import com.talvavia.snake.online.data.BindMatchEvent;
import com.talvavia.snake.online.data.BindRelayEvent;
import com.talvavia.snake.online.data.CorrectMatchConfigEvent;
import com.talvavia.snake.online.data.CreateGroupEvent;
import com.talvavia.snake.online.data.DissolveGroupEvent;
import com.talvavia.snake.online.data.FriendOnlineStateEvent;
import com.talvavia.snake.online.data.GameDissolveEvent;
import com.talvavia.snake.online.data.GroupStateEvent;
import com.talvavia.snake.online.data.GroupUserEvent;
import com.talvavia.snake.online.data.HandleInviteEvent;
import com.talvavia.snake.online.data.HistoryFrameEvent;
import com.talvavia.snake.online.data.KickUserEvent;
import com.talvavia.snake.online.data.MatchInfoEvent;
import com.talvavia.snake.online.data.PushEvent;
import com.talvavia.snake.online.data.ResultEvent;
import com.talvavia.snake.online.data.StartEvent;
import com.talvavia.snake.online.data.SyncTimeEvent;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PacketHandler {


    public void rs_bindMatch(GeneratedMessage payload) {
        // The cast throws ClassCastException if the payload is not an rs_bindMatch, so the caller
        // must pass the message type matching this method's name; the same holds for every other
        // cast in this class.
        GamePackets.rs_bindMatch packet = (GamePackets.rs_bindMatch) payload;
        BindMatchEvent event = new BindMatchEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.state = packet.getState();

        // Protobuf getters for message fields return a default instance when the field is unset,
        // so parse and the log line below never receive null here.
        GamePackets.groupUser pbGroupUser = packet.getGroupUser();
        GroupUserEvent groupUserEvent = new GroupUserEvent();
        groupUserEvent.parse(pbGroupUser);

        GamePackets.matchInfo pbMatchInfo = packet.getMatchInfo();
        MatchInfoEvent matchInfoEvent = new MatchInfoEvent();
        matchInfoEvent.parse(pbMatchInfo);

        // Both nested events travel inside the BindMatchEvent instead of being posted on their
        // own, so subscribers to GroupUserEvent or MatchInfoEvent alone do not see this response.
        event.groupUser = groupUserEvent;
        event.matchInfo = matchInfoEvent;
        EventBus.getDefault().post(event);
        Log.i("666", "------->PacketHandler rs_bindMatch code=" + packet.getCode() + " state=" + packet.getState() + " group_id=" + packet.getGroupUser().getGroupId() + " matchinfo=" + packet.getMatchInfo().getMaxPlayerCount());
    }

    public void rs_heartbeat(GeneratedMessage payload) {
        // Only the cast is done; a heartbeat reply posts no event.
        GamePackets.rs_heartbeat packet = (GamePackets.rs_heartbeat) payload;
    }

    public void rs_createGroup(GeneratedMessage payload) {
        GamePackets.rs_createGroup packet = (GamePackets.rs_createGroup) payload;
        CreateGroupEvent event = new CreateGroupEvent();
        event.code = packet.getCode();
        event.groupId = packet.getGroupId();
        event.desc = packet.getDesc();

        EventBus.getDefault().post(event);
    }

    public void pu_groupState(GeneratedMessage payload) {
        GamePackets.pu_groupState packet = (GamePackets.pu_groupState) payload;
        GroupStateEvent event = new GroupStateEvent();
        event.groupId = packet.getGroupId();
        event.state = packet.getState();
        EventBus.getDefault().post(event);
    }

    public void rs_friendOnlineState(GeneratedMessage payload) {
        GamePackets.rs_friendOnlineState packet = (GamePackets.rs_friendOnlineState) payload;
        FriendOnlineStateEvent event = new FriendOnlineStateEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        // Copies the repeated state list into the event's own list with addAll rather than
        // replacing that list.
        event.stateList.addAll(packet.getStateListList());
        EventBus.getDefault().post(event);
    }

    public void rs_match(GeneratedMessage payload) {
        GamePackets.rs_match packet = (GamePackets.rs_match) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        // ResultEvent is shared by several responses, and type tells them apart. In this class
        // kickUser posts 1, exitGroup 2, exitGame 3, match 4, cancelMatch 5, uploadAttribute 6,
        // inviteFriend 7 and command 8, so a subscriber must check type before reading code and
        // desc.
        event.type = 4;
        EventBus.getDefault().post(event);
    }

    public void rs_uploadAttribute(GeneratedMessage payload) {
        GamePackets.rs_uploadAttribute packet = (GamePackets.rs_uploadAttribute) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 6;
        EventBus.getDefault().post(event);
    }

    public void rs_cancelMatch(GeneratedMessage payload) {
        GamePackets.rs_cancelMatch packet = (GamePackets.rs_cancelMatch) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 5;
        EventBus.getDefault().post(event);
    }

    public void pu_match(GeneratedMessage payload) {
        GamePackets.pu_match packet = (GamePackets.pu_match) payload;
        GamePackets.matchInfo pbMatchInfo = packet.getMatchInfo();
        MatchInfoEvent matchInfoEvent = new MatchInfoEvent();
        matchInfoEvent.parse(pbMatchInfo);
        // Posted as a standalone MatchInfoEvent; within this class only this handler posts that
        // type directly, while rs_bindMatch nests it in BindMatchEvent.
        EventBus.getDefault().post(matchInfoEvent);
    }

    public void rs_bindRelay(GeneratedMessage payload) {
        GamePackets.rs_bindRelay packet = (GamePackets.rs_bindRelay) payload;
        BindRelayEvent event = new BindRelayEvent();
        event.code = packet.getCode();
        event.playerUid = packet.getPlayerUid();
        event.playerSid = packet.getPlayerSid();
        event.desc = packet.getDesc();
        event.state = packet.getState();

        // startInfo is filled in place through parse, so the event must already hold a startInfo
        // object when it is constructed.
        event.startInfo.parse(packet.getStartInfo());

        EventBus.getDefault().post(event);
    }

    public void rs_syncTime(GeneratedMessage payload) {
        GamePackets.rs_syncTime packet = (GamePackets.rs_syncTime) payload;
        SyncTimeEvent event = new SyncTimeEvent();
        event.code = packet.getCode();
        event.clientTime = packet.getClientTime();
        event.serverTime = packet.getServerTime();
        EventBus.getDefault().post(event);
    }

    public void pu_start(GeneratedMessage payload) {
        GamePackets.pu_start packet = (GamePackets.pu_start) payload;
        StartEvent event = new StartEvent();

        event.parse(packet.getStartInfo());

        EventBus.getDefault().post(event);
    }

    public void pu_gameDissolve(GeneratedMessage payload) {
        // The payload is neither cast nor read, so any message, or null, reaches subscribers as a
        // bare GameDissolveEvent.
        GameDissolveEvent event = new GameDissolveEvent();
        EventBus.getDefault().post(event);
    }

    public void pu_action(GeneratedMessage payload) {
        GamePackets.pu_action packet = (GamePackets.pu_action) payload;
        // The PushEvent comes from EventPool through parsePushEvent, so it may be a reused object
        // rather than a fresh one.
        PushEvent event = parsePushEvent(packet.getFrameCommand());
        EventBus.getDefault().post(event);
    }

    public void rs_inviteFriend(GeneratedMessage payload) {
        GamePackets.rs_inviteFriend packet = (GamePackets.rs_inviteFriend) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 7;
        EventBus.getDefault().post(event);
    }

    /**
     * Nothing is posted for this push; the payload is ignored.
     */
    public void pu_inviteFriend(GeneratedMessage payload) {
    }

    public void rs_handleInvite(GeneratedMessage payload) {
        GamePackets.rs_handleInvite packet = (GamePackets.rs_handleInvite) payload;
        // Only a code other than 200 has an effect, showing desc as a toast; unlike the other
        // responses, nothing is posted on the bus.
        if (packet.getCode() != 200) {
            ToastUtil.showToast(packet.getDesc());
        }
    }

    public void pu_handleInvite(GeneratedMessage payload) {
        GamePackets.pu_handleInvite packet = (GamePackets.pu_handleInvite) payload;
        HandleInviteEvent event = new HandleInviteEvent();
        event.friendUid = packet.getFriendUid();
        event.handleType = packet.getHandleType();
        EventBus.getDefault().post(event);
    }

    public void pu_groupUser(GeneratedMessage payload) {
        GamePackets.pu_groupUser packet = (GamePackets.pu_groupUser) payload;
        GamePackets.groupUser pbGroupUser = packet.getGroupUser();
        GroupUserEvent groupUserEvent = new GroupUserEvent();
        // Posted on its own here, whereas the same event type arrives nested in BindMatchEvent for
        // the bind response.
        groupUserEvent.parse(pbGroupUser);

        EventBus.getDefault().post(groupUserEvent);
    }

    public void pu_dissolveGroup(GeneratedMessage payload) {
        GamePackets.pu_dissolveGroup packet = (GamePackets.pu_dissolveGroup) payload;
        DissolveGroupEvent event = new DissolveGroupEvent();
        event.groupId = packet.getGroupId();
        EventBus.getDefault().post(event);
    }

    public void rs_kickUser(GeneratedMessage payload) {
        GamePackets.rs_kickUser packet = (GamePackets.rs_kickUser) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 1;
        EventBus.getDefault().post(event);
    }

    public void pu_kickUser(GeneratedMessage payload) {
        GamePackets.pu_kickUser packet = (GamePackets.pu_kickUser) payload;
        KickUserEvent event = new KickUserEvent();
        event.groupId = packet.getGroupId();
        EventBus.getDefault().post(event);
    }

    public void rs_exitGame(GeneratedMessage payload) {
        GamePackets.rs_exitGame packet = (GamePackets.rs_exitGame) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 3;
        EventBus.getDefault().post(event);
    }

    public void rs_exitGroup(GeneratedMessage payload) {
        GamePackets.rs_exitGroup packet = (GamePackets.rs_exitGroup) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 2;
        EventBus.getDefault().post(event);
    }

    public void rs_command(GeneratedMessage payload) {
        GamePackets.rs_command packet = (GamePackets.rs_command) payload;
        ResultEvent event = new ResultEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();
        event.type = 8;
        EventBus.getDefault().post(event);
    }

    public void rs_historyFrame(GeneratedMessage payload) {
        GamePackets.rs_historyFrame packet = (GamePackets.rs_historyFrame) payload;
        HistoryFrameEvent event = new HistoryFrameEvent();
        event.code = packet.getCode();
        event.desc = packet.getDesc();

        // Frames are converted in the server's list order, each into its own PushEvent from the
        // pool; an empty list still yields an empty, non-null pushEvents list.
        List<GamePackets.frameCommand> pbFrameCommandList = packet.getFrameCommandListList();
        ArrayList<PushEvent> eventList = new ArrayList<>();
        for (GamePackets.frameCommand pbFrameCommand : pbFrameCommandList) {
            eventList.add(parsePushEvent(pbFrameCommand));
        }
        event.pushEvents = eventList;
        EventBus.getDefault().post(event);
    }

    public void rs_reportScore(GeneratedMessage payload) {
        GamePackets.rs_reportScore packet = (GamePackets.rs_reportScore) payload;
        // Only logged; no event is posted for score reports.
        Log.i("999", "----->PacketHandler rs_reportScore code=" + packet.getCode() + " desc=" + packet.getDesc());
    }

    public void pu_correctMatchConfig(GeneratedMessage payload) {
        GamePackets.pu_correctMatchConfig packet = (GamePackets.pu_correctMatchConfig) payload;
        CorrectMatchConfigEvent event = new CorrectMatchConfigEvent();
        // Only the new host and port are forwarded; this handler does not reconnect by itself.
        event.host = packet.getHost();
        event.port = packet.getPort();
        EventBus.getDefault().post(event);
    }

    public void pu_apiCommand(GeneratedMessage payload) {
        GamePackets.pu_apiCommand packet = (GamePackets.pu_apiCommand) payload;
        ApiCommandEvent event = new ApiCommandEvent();
        // The command field is copied into the event's type field.
        event.type = packet.getCommand();
        EventBus.getDefault().post(event);
    }

    private PushEvent parsePushEvent(GamePackets.frameCommand pbFrameCommand) {
        PushEvent event = EventPool.obtain();
        // toByteArray gives parseFrame its own copy of the frame bytes before the command text is
        // looked at.
        event.parseFrame(pbFrameCommand.getFrame().toByteArray());

        String command = pbFrameCommand.getCommand();
        // command is stored even when empty. JSON parsing below runs only for a non-empty string,
        // and an empty one leaves ids and items as the event already had them.
        event.command = command;
        if (!TextUtils.isEmpty(command)) {
            Log.i("999", "------->PacketHandler parsePushEvent command=" + command);
            try {
                JSONObject jsonObject = new JSONObject(command);
                // Key "1" holds an int array, e.g. {"1":[3,7]} gives ids {3, 7}. An element that
                // is not an Integer fails the cast and ends parsing in the catch below.
                if (jsonObject.has("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("1");
                    int[] ids = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids[i] = (Integer) jsonArray.get(i);
                    }
                    event.ids = ids;
                }
                // Key "2" holds objects, each with num and a ua object carrying uid and skin_id.
                // For example, [{"num":4,"ua":{"uid":"a","skin_id":2}}] yields one item with num
                // 4, uid "a" and skinId 2; a missing key throws JSONException.
                if(jsonObject.has("2")){
                    ArrayList<PushEvent.PushEventItem> itemList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("2");
                    int length = jsonArray.length();
                    for(int i = 0; i < length; i++){
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        int length_num = jsonItem.getInt("num");
                        JSONObject jsonUA = jsonItem.getJSONObject("ua");
                        String uid = jsonUA.getString("uid");
                        int skin_id = jsonUA.getInt("skin_id");
                        //添加数据到 event
                        PushEvent.PushEventItem item = new PushEvent.PushEventItem();
                        item.num = length_num;
                        item.uid = uid;
                        item.skinId = skin_id;
                        itemList.add(item);
                    }

                    // items is assigned only after the whole array parses, so a bad element leaves
                    // the earlier items value untouched while ids set above stay in place.
                    event.items = itemList;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return event;
    }
}
