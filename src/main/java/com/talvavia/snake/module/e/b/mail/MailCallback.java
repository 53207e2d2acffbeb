/*
 * Merges freshly fetched public and user mails with the cached list. handleSuccess parses both
 * arrays with Gson. mergeMails tags server mails 2 and cached mails 1, sorts everything with
 * MailComparator and drops duplicates. applyMails records the newest public mail time, saves the
 * merged list to MailStorage and hands it to the listener.
 */
package com.talvavia.snake.module.e.b.mail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.module.api.response.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * explain: 邮件信息回调对象
 * </pre>
 */

public class MailCallback extends BaseHandler {

    public interface MailListener {
        void onMails(@NonNull List<MailInfo> mailList);

        void onError(@NonNull String s);
    }

    private MailListener listener;
    private Gson gson = new Gson();

    public MailCallback(MailListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        // A null response is ignored without any callback. A missing data, public_mail or
        // user_mail field throws here.
        if (responseDict != null) {
            JsonObject jsonObject = responseDict.get("data").getAsJsonObject();
            // Each array is serialized back to a string and reparsed into an ArrayList of
            // MailInfo.
            String pubString = jsonObject.get("public_mail").toString();
            List<MailInfo> publicMails = gson.fromJson(pubString, new TypeToken<ArrayList<MailInfo>>() {
            }.getType());
            String userString = jsonObject.get("user_mail").toString();
            List<MailInfo> userMails = gson.fromJson(userString, new TypeToken<ArrayList<MailInfo>>() {
            }.getType());
            List<MailInfo> cacheMails = MailStorage.getMails();
            mergeMails(publicMails, userMails, cacheMails);
        }
    }

    private void mergeMails(List<MailInfo> publicMails, List<MailInfo> userMails
            , List<MailInfo> cacheMails) {
        if (publicMails != null) {
            for (MailInfo m : publicMails) {
                m.mark = 2;
            }
        }
        if (userMails != null) {
            for (MailInfo m : userMails) {
                m.mark = 2;
            }
        }
        // Cached mails get the lower mark. When a server mail and a cached mail tie on timestamp,
        // type and id, the comparator puts the mark 2 copy first, so deduplication keeps the
        // server copy.
        if (cacheMails != null) {
            for (MailInfo m : cacheMails) {
                m.mark = 1;
            }
        }
        //合并到同一集合中并排序
        List<MailInfo> mails = new ArrayList<>();
        mails.addAll(publicMails == null ? new ArrayList<>() : publicMails);
        mails.addAll(userMails == null ? new ArrayList<>() : userMails);
        mails.addAll(cacheMails == null ? new ArrayList<>() : cacheMails);
        Collections.sort(mails, MailComparator.getInstance());
        //删除重复数据
        Iterator<MailInfo> iterator = mails.iterator();
        MailInfo previous = null;
        while (iterator.hasNext()) {
            MailInfo item = iterator.next();
            // Each item is compared with its immediate predecessor in sorted order, even a removed
            // one, so only neighbours are deduplicated. The first item is compared with null.
            if (item.simplifyEqual(previous)) {
                iterator.remove();
            }
            previous = item;
        }
        applyMails(mails);
    }

    // 时间降序；同时间按类型升序、id 降序，id 相同按 mark 降序
    static int compareMails(MailInfo first, MailInfo second) {
        if (first.timestamp != second.timestamp) {
            return Long.compare(second.timestamp, first.timestamp);
        }
        if (first.type != second.type) {
            return first.type - second.type;
        }
        if (first.id != second.id) {
            return Long.compare(second.id, first.id);
        }
        return second.mark - first.mark;
    }

    private void applyMails(List<MailInfo> mails) {
        // The list is sorted newest first, so the first type 1 mail is the latest public mail. The
        // loop stops there and only ever raises the stored time.
        for (MailInfo info : mails) {
            if (info.type == 1) {
                if (info.timestamp > MailStorage.getLastPublicMailTime()) {
                    MailStorage.setLastPublicMailTime(info.timestamp);
                }
                break;
            }
        }
        // The merged list replaces the cache before the listener sees it.
        MailStorage.saveMails(mails);
        notifyMails(mails);
    }


    private void notifyMails(List<MailInfo> mails) {
        if (listener != null) {
            listener.onMails(mails);
        }
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

}
