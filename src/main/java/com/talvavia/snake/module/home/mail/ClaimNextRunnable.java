/*
 * Continuation task passed as the per-mail callback during claim-all; when run it hands the
 * remaining queue to MailView.claimList, so the next attachment gets claimed.
 */
package com.talvavia.snake.module.home.mail;

import java.util.List;

final class ClaimNextRunnable implements Runnable {
    private final MailView mailView;
    private final List mails;

    private ClaimNextRunnable(MailView mailView, List mails) {
        this.mailView = mailView;
        this.mails = mails;
    }

    public static Runnable create(MailView mailView, List mails) {
        return new ClaimNextRunnable(mailView, mails);
    }

    @Override
    public void run() {
        mailView.claimList(mails);
    }
}
