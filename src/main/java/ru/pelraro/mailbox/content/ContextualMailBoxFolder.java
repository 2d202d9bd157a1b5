/*
 * Classifies mailbox folders purely by their numeric id and gives the well-known ones a localized
 * display name. getName(Context) runs the id through the static predicates and returns the
 * matching string resource. Any other folder falls back to the entry's own getName(). Each
 * long-based predicate compares the id with one fixed constant, and each folder-based overload
 * unwraps getId().longValue() and delegates, so getId() must not return null. Composite predicates
 * such as isVirtual, supportFilter and isMetaFolder combine the single ones.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ContextualMailBoxFolder implements MailBoxFolderEntry {

    /**
     * Every check matches one distinct id, so at most one branch applies and their order does not
     * change the result.
     */
    @Override
    public String getName(Context context) {
        if (isIncoming(this)) {
            return context.getString(R.string.inbox_folder);
        }
        if (isSpam(this)) {
            return context.getString(R.string.spam_folder);
        }
        if (isSent(this)) {
            return context.getString(R.string.sent_folder);
        }
        if (isDraft(this)) {
            return context.getString(R.string.drafts_folder);
        }
        if (isTrash(this)) {
            return context.getString(R.string.trash_folder);
        }
        if (isAllMail(this)) {
            return context.getString(R.string.all_mail_folder);
        }
        if (isVirtualUnread(this)) {
            return context.getString(R.string.mailbox_all_unread);
        }
        if (isVirtualFlagged(this)) {
            return context.getString(R.string.mailbox_all_flagged);
        }
        if (isVirtualWithAttachments(this)) {
            return context.getString(R.string.mailbox_all_with_attachments);
        }
        if (isOutbox(getId().longValue())) {
            return context.getString(R.string.outbox_folder);
        }
        // Folders whose id matches none of the checks keep the name they carry themselves.
        return getName();
    }


    public static boolean isOutbox(MailBoxFolderEntry folder) {
        return isOutbox(folder.getId().longValue());
    }

    public static boolean isIncoming(MailBoxFolderEntry folder) {
        return folder.getId().longValue() == 0L;
    }

    /**
     * This is false for the three virtual folders, spam and trash; every other id, including
     * unknown ones, supports filters.
     */
    public static boolean supportFilter(MailBoxFolderEntry folder) {
        return !isVirtual(folder.getId().longValue()) && !isSpam(folder) && !isTrash(folder);
    }

    public static boolean isVirtual(MailBoxFolderEntry folder) {
        return isVirtual(folder.getId().longValue());
    }

    /**
     * Only the three negative ids checked below are virtual; other negative ids, such as -1, are
     * not.
     */
    public static boolean isVirtual(final long folderId) {
        return isVirtualUnread(folderId) || isVirtualFlagged(folderId) || isVirtualWithAttachments(folderId);
    }

    public static boolean isVirtualUnread(MailBoxFolderEntry folder) {
        return isVirtualUnread(folder.getId().longValue());
    }

    public static boolean isVirtualFlagged(MailBoxFolderEntry folder) {
        return isVirtualFlagged(folder.getId().longValue());
    }

    public static boolean isVirtualWithAttachments(MailBoxFolderEntry folder) {
        return isVirtualWithAttachments(folder.getId().longValue());
    }

    public static boolean isDraft(MailBoxFolderEntry folder) {
        return isDraft(folder.getId().longValue());
    }

    public static boolean isSent(MailBoxFolderEntry folder) {
        return isSent(folder.getId().longValue());
    }

    public static boolean isSpam(MailBoxFolderEntry folder) {
        return isSpam(folder.getId().longValue());
    }

    public static boolean isTrash(MailBoxFolderEntry folder) {
        return isTrash(folder.getId().longValue());
    }

    public static boolean isAllMail(MailBoxFolderEntry folder) {
        return isAllMail(folder.getId().longValue());
    }

    public static boolean isDiscounts(MailBoxFolderEntry folder) {
        return isDiscounts(folder.getId().longValue());
    }

    public static boolean isMailings(MailBoxFolderEntry folder) {
        return isMailings(folder.getId().longValue());
    }

    public static boolean isSocials(MailBoxFolderEntry folder) {
        return isSocials(folder.getId().longValue());
    }

    /**
     * Builds a new list in the input's order without all-mail entries. The input list is left
     * unmodified, and an empty input gives an empty result.
     */
    public static List<MailBoxFolder> foldersWithoutAllMail(List<MailBoxFolder> allMailBoxFolders) {
        final List<MailBoxFolder> result = new ArrayList<MailBoxFolder>();
        for (MailBoxFolder folder : allMailBoxFolders) {
            if (!MailBoxFolder.isAllMail(folder)) {
                result.add(folder);
            }
        }
        return result;
    }

    public static boolean isAllMail(long folderId) {
        return folderId == 500009L;
    }

    public static boolean isDiscounts(long folderId) {
        return folderId == 500012L;
    }

    public static boolean isDraft(long folderId) {
        return folderId == 500001L;
    }

    /**
     * This gives the same test as the folder-based isIncoming, which compares the id directly
     * instead of calling this overload.
     */
    public static boolean isIncoming(long folderId) {
        return folderId == 0L;
    }

    public static boolean isMailings(long folderId) {
        return folderId == 500013L;
    }

    public static boolean isMetaFolder(long folderId) {
        return isSocials(folderId) || isDiscounts(folderId) || isMailings(folderId);
    }

    public static boolean isOutbox(long folderId) {
        return folderId == 500014L;
    }

    public static boolean isSent(long folderId) {
        return folderId == 500000L;
    }

    public static boolean isSocials(long folderId) {
        return folderId == 500011L;
    }

    public static boolean isSpam(long folderId) {
        return folderId == 950L;
    }

    public static boolean isTrash(long folderId) {
        return folderId == 500002L;
    }

    /**
     * The three virtual ids are negative, so they cannot collide with the non-negative ids of the
     * other predicates.
     */
    public static boolean isVirtualFlagged(long folderId) {
        return folderId == -3L;
    }

    public static boolean isVirtualUnread(long folderId) {
        return folderId == -2L;
    }

    public static boolean isVirtualWithAttachments(long folderId) {
        return folderId == -4L;
    }

}
