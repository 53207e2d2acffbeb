/*
 * Deferred task that hands a mail list to the adapter's setMailsDirect, posted when setMails runs
 * while the RecyclerView is computing layout and must try again later.
 */
package com.talvavia.snake.module.home.mail;

import java.util.List;

final class AdapterRefreshRunnable implements Runnable {
    private final MailView.MailAdapter adapter;
    private final List mails;

    private AdapterRefreshRunnable(MailView.MailAdapter adapter, List mails) {
        this.adapter = adapter;
        this.mails = mails;
    }

    public static Runnable create(MailView.MailAdapter adapter, List mails) {
        return new AdapterRefreshRunnable(adapter, mails);
    }

    @Override
    public void run() {
        adapter.setMailsDirect(mails);
    }
}
