/*
 * Singleton raw Comparator that casts both arguments to MailInfo and delegates ordering to
 * MailCallback.compareMails. Any other element type throws ClassCastException.
 */
package com.talvavia.snake.module.e.b.mail;

import com.talvavia.snake.entity.MailInfo;

import java.util.Comparator;

/**
 * <pre>
 * explain: 邮件优先级比较
 * </pre>
 */

final class MailComparator implements Comparator {

    private static final MailComparator INSTANCE;
    static {
        INSTANCE = new MailComparator();
    }

    private MailComparator() {
    }

    public static Comparator getInstance(){
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return MailCallback.compareMails((MailInfo)o1, (MailInfo)o2);
    }
}
