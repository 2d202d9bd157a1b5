/*
 * Two names: one plain, and one that needs a Context to build.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;

/**
 * A folder as the folder checks see it: its id and its name.
 */
public interface MailBoxFolderEntry {
    Long getId();

    String getName();

    String getName(Context context);
}
