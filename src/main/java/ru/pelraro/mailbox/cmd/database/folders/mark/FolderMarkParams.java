/*
 * Holds the account, folder bounds and mark operation of a folder mark, built only through create
 * from a list of meta threads.
 */
package ru.pelraro.mailbox.cmd.database.folders.mark;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.cmd.MarkOperation;
import ru.pelraro.mailbox.cmd.database.folders.FolderItem;
import ru.pelraro.mailbox.content.MetaThread;

/**
 * A mark of the folders of meta threads of one account.
 */
public class FolderMarkParams {
    private final String mAccount;
    private final List<FolderItem> mFolders;
    private final MarkOperation mMarkOperation;

    /**
     * Private, so every instance comes from create.
     */
    private FolderMarkParams(String account, List<FolderItem> folders, MarkOperation markOperation) {
        mAccount = account;
        mFolders = folders;
        mMarkOperation = markOperation;
    }

    /**
     * Keeps one FolderItem per meta thread in list order and takes the account from the first meta
     * thread alone; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public static FolderMarkParams create(List<MetaThread> metaThreads, MarkOperation markOperation) {
        List<FolderItem> folders = new ArrayList<>();
        for (MetaThread metaThread : metaThreads) {
            folders.add(new FolderItem(metaThread));
        }
        return new FolderMarkParams(metaThreads.get(0).getAccount(), folders, markOperation);
    }

    public String getAccount() {
        return mAccount;
    }

    public List<FolderItem> getFolders() {
        return mFolders;
    }

    public MarkOperation getMarkOperation() {
        return mMarkOperation;
    }
}
