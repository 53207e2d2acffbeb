/*
 * Turns a mail-list response into one merged, sorted, duplicate-free list and stores it as the new
 * mail cache. onOk parses the "public_mail" and "user_mail" arrays with Gson and passes them, with
 * the cached list from MailPreUtil, to megre. megre tags each item's origin in mark, sorts the
 * combined list and drops adjacent duplicates. save then updates the stored public-mail timestamp,
 * writes the list back to MailPreUtil and reports it through Callback.
 */
package com.talvavia.snake.module.net.handler.mail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.helper.pref.MailPreUtil;
import com.talvavia.snake.module.net.entity.MailInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MailGetListHandler extends BaseHandler {

    private Gson gson = new Gson();
    private Callback callback;

    public MailGetListHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject res) {
        if (res == null) {
            return;
        }
        // Both "public_mail" and "user_mail" are expected under "data". Each is re-serialized with
        // toString and parsed as an ArrayList of MailInfo.
        JsonObject data = res.get("data").getAsJsonObject();
        List<MailInfo> publicMail = gson.fromJson(data.get("public_mail").toString(), new TypeToken<ArrayList<MailInfo>>() {
        }.getType());
        List<MailInfo> userMail = gson.fromJson(data.get("user_mail").toString(), new TypeToken<ArrayList<MailInfo>>() {
        }.getType());

        megre(publicMail, userMail, MailPreUtil.getMailList());
    }

    /**
     * mark records where an item came from: 2 for server items and 1 for cached ones. The
     * comparator's last tie-break uses it, so a server copy sorts ahead of its cached duplicate
     * and the cached one is the copy removed.
     */
    private void megre(List<MailInfo> publicMail, List<MailInfo> userMail, List<MailInfo> cacheMail) {
        if (publicMail != null) {
            for (MailInfo item : publicMail) {
                item.mark = 2;
            }
        }
        if (userMail != null) {
            for (MailInfo item : userMail) {
                item.mark = 2;
            }
        }
        if (cacheMail != null) {
            for (MailInfo item : cacheMail) {
                item.mark = 1;
            }
        }

        // A null source adds nothing, so any mix of missing lists still produces a valid, possibly
        // empty, list.
        List<MailInfo> megreList = new ArrayList<>();
        megreList.addAll(publicMail == null ? new ArrayList<>() : publicMail);
        megreList.addAll(userMail == null ? new ArrayList<>() : userMail);
        megreList.addAll(cacheMail == null ? new ArrayList<>() : cacheMail);

        // Newest first; at the same time by type, then higher ids first; for the same type and id the
        // higher mark (server copy) sorts first, so the later duplicate is dropped.
        Collections.sort(megreList, (maill, mailr) -> {
            if (maill.timestamp != mailr.timestamp) {
                return Long.compare(mailr.timestamp, maill.timestamp);
            }
            if (maill.type != mailr.type) {
                return Long.compare(maill.type, mailr.type);
            }
            if (maill.id != mailr.id) {
                return Long.compare(mailr.id, maill.id);
            }
            return mailr.mark - maill.mark;
        });

        // Dedup relies on the sort placing duplicates next to each other. Each item is checked
        // with simplifyEqual against the one before it, and temp is null for the first item. temp
        // advances even past a removed item, so a run of three equal items keeps only the first.
        Iterator<MailInfo> it = megreList.iterator();
        MailInfo temp = null;
        MailInfo current;
        while (it.hasNext()) {
            current = it.next();
            if (current.simplifyEqual(temp)) {
                it.remove();
            }
            temp = current;
        }

        save(megreList);
    }

    /**
     * The list is newest first, so the first type-1 item is the newest public mail. The break
     * stops after it. For example, a stored timestamp of 100 and a first public item at 150 stores
     * 150, while 90 leaves 100.
     */
    private void save(List<MailInfo> list) {
        for (MailInfo item : list) {
            if (item.type == 1) {
                if (item.timestamp > MailPreUtil.getPublicMailTimestamp()) {
                    MailPreUtil.setPublicMailTimestamp(item.timestamp);
                }
                break;
            }
        }

        // The merged list replaces the whole cache, and the callback receives that same list.
        MailPreUtil.putMailList(list);
        onSuccess(list);
    }

    private void onSuccess(List<MailInfo> list) {
        if (callback != null) {
            callback.onSuccessful(list);
        }
    }

    /**
     * A failed request leaves the cache and timestamps untouched and forwards only ret.
     */
    @Override
    public void onFail(String ret, @Nullable JsonObject data) {
        if (callback != null) {
            callback.onFailure(ret);
        }
    }

    public interface Callback {
        void onSuccessful(@NonNull List<MailInfo> mailList);

        void onFailure(@NonNull String ret);
    }
}
