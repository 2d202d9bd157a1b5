/*
 * Implemented by the folder access processor that FolderPasswordDialog reports to; a denial
 * carries no folder.
 */
package ru.pelraro.ui;

import ru.pelraro.mailbox.content.MailBoxFolder;

/**
 * Told how a folder password entry ended.
 */
public interface FolderLoginListener {
    void onFolderLoginCancelled(MailBoxFolder separateFolder);

    void onFolderLoginCompleted(MailBoxFolder separateFolder);

    void onFolderLoginDenied();
}
