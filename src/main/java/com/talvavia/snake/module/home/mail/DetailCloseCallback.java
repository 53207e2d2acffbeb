/*
 * Outside-click handler for the mail detail dialog, one per dialog, created in MailView.openMail;
 * a tap outside the dialog calls the dialog's refresh method.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.DialogContainer;

final class DetailCloseCallback implements DialogContainer.OutsideClickListener {
    private final MailDetailDialog dialog;

    private DetailCloseCallback(MailDetailDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogContainer.OutsideClickListener create(MailDetailDialog dialog) {
        return new DetailCloseCallback(dialog);
    }

    @Override
    public void onOutsideClick() {
        dialog.refresh();
    }
}
