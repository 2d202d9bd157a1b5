/*
 * Holds the account, folder bounds and target folder id of a folder move, built only through
 * create.
 */
package ru.pelraro.mailbox.cmd.database.folders.move;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.cmd.database.folders.FolderItem;
import ru.pelraro.mailbox.content.MetaThread;

/**
 * A move of the contents of the folders of meta threads of one account into a target folder.
 */
public class MoveMetaThreadsFactory {
    private final String mAccount;
    private final List<FolderItem> mFolders;
    /**
     * Folder id the contents go to.
     */
    private final long mTargetFolderId;

    private MoveMetaThreadsFactory(String account, List<FolderItem> folders, long targetFolderId) {
        mAccount = account;
        mFolders = folders;
        mTargetFolderId = targetFolderId;
    }

    /**
     * One FolderItem per meta thread, in list order; the account is read from the first meta
     * thread only, so an empty list throws IndexOutOfBoundsException and the other threads'
     * accounts are ignored.
     */
    public static MoveMetaThreadsFactory create(List<MetaThread> metaThreads, long targetFolderId) {
        List<FolderItem> folders = new ArrayList<>();
        for (MetaThread metaThread : metaThreads) {
            folders.add(new FolderItem(metaThread));
        }
        return new MoveMetaThreadsFactory(metaThreads.get(0).getAccount(), folders, targetFolderId);
    }

    public String getAccount() {
        return mAccount;
    }

    public List<FolderItem> getFolders() {
        return mFolders;
    }

    public long getTargetFolderId() {
        return mTargetFolderId;
    }
}
