/*
 * Deferred retry of MailView.showMails: posted 200 ms later while the RecyclerView is computing
 * layout, and when run it passes the same list to refreshList.
 */
package com.talvavia.snake.module.home.mail;

import java.util.List;

final class RefreshListRunnable implements Runnable {
    private final MailView mailView;
    private final List mails;

    private RefreshListRunnable(MailView mailView, List mails) {
        this.mailView = mailView;
        this.mails = mails;
    }

    public static Runnable create(MailView mailView, List mails) {
        return new RefreshListRunnable(mailView, mails);
    }

    @Override
    public void run() {
        mailView.refreshList(mails);
    }
}
