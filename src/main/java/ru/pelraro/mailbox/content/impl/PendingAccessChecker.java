/*
 * Collects folder ids to check and ids to exempt, then checks them all in one pass when
 * executeChecks is called. For each added id that is not in the skip list, it looks the folder up
 * in the mail database under the active login. It throws AccessibilityException at the first
 * folder marked access restricted. Both lists only grow, and executeChecks reads them as they
 * stand at that moment, so adds and skips may come in any order before it. The helper is asked for
 * the folder DAO on every iteration, and nothing from the database is kept between calls.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailDatabaseHelper;

/**
 * Folder access checks that an action adds and runs just before it is submitted: a folder of the
 * active login whose access is restricted stops the action, unless its check is skipped.
 */
public class PendingAccessChecker {

    private final Context mContext;
    private final CommonDataManager mDataManager;
    /**
     * Ids in the order they were added; duplicates are kept, so a folder added twice is looked up
     * twice.
     */
    private final List<Long> mFolderIds = new ArrayList<>();
    /**
     * An id here exempts every occurrence of it in mFolderIds, whether the skip came before or
     * after the add.
     */
    private final List<Long> mSkippedFolderIds = new ArrayList<>();

    /**
     * Package-private, so only code in this package makes it, passing the data manager whose
     * active login scopes every lookup.
     */
    PendingAccessChecker(Context context, CommonDataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
    }

    public PendingAccessChecker addPendingFolderAccessCheck(long folderId) {
        mFolderIds.add(folderId);
        return this;
    }

    public PendingAccessChecker skipFolderAccessCheck(long folderId) {
        mSkippedFolderIds.add(folderId);
        return this;
    }

    public void executeChecks() throws AccessibilityException {
        for (long folderId : mFolderIds) {
            // contains compares boxed Longs with equals, so equal ids match even when they are
            // different Long objects.
            if (mSkippedFolderIds.contains(folderId)) {
                continue;
            }
            MailBoxFolder folder;
            try {
                Dao<MailBoxFolder, Integer> folderDao = MailDatabaseHelper.from(mContext).getDao(MailBoxFolder.class);
                // The login is bound through a SelectArg and the id is compared directly; a folder
                // of another account gives null here.
                folder = folderDao.queryBuilder().where().eq("account", new SelectArg(mDataManager.getActiveLogin()))
                        .and().eq("_id", folderId).queryForFirst();
            } catch (SQLException e) {
                // Database errors become unchecked, so AccessibilityException is the only checked
                // outcome a caller sees.
                throw new IllegalStateException(e);
            }
            // A folder that is not found passes; only a found, restricted folder stops the action,
            // and the loop ends at the first such one.
            if (folder != null && folder.isAccessRestricted()) {
                throw new AccessibilityException("No access to folder " + folderId);
            }
        }
    }
}
