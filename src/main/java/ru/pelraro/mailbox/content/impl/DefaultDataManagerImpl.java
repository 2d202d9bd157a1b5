package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.cache.DoubledObjectCache;

/**
 * The data manager of the signed-in account (the first account of type com.my.mail), with its
 * objects cache, the folder being shown (the Inbox at first) and the undo info of the last change.
 */
public class DefaultDataManagerImpl extends CommonDataManager {

    private final DoubledObjectCache mCache = new DoubledObjectCache();
    private long mCurrentFolderId;
    private String mUndoLogin;
    private Map<String, List<Object>> mUndoInfo;

    public DefaultDataManagerImpl(Application applicationContext) {
        super(applicationContext);
    }

    public DoubledObjectCache getCache() {
        return mCache;
    }

    @Override
    public DoubledObjectCache getOriginalCache() {
        return mCache;
    }

    @Override
    public String getActiveLogin() {
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.my.mail");
        return accounts.length > 0 ? accounts[0].name : null;
    }

    @Override
    public long getCurrentFolderId() {
        return mCurrentFolderId;
    }

    @Override
    public synchronized void onUndoPrepared(String login, Map<String, List<Object>> undoInfo) {
        mUndoLogin = login;
        mUndoInfo = undoInfo;
    }

    /**
     * The undo info of the login's last change, or null if the last change was another login's.
     */
    public synchronized Map<String, List<Object>> getUndoInfo(String login) {
        return login.equals(mUndoLogin) ? mUndoInfo : null;
    }

    /**
     * Tells its listener when a command made for a profile has completed. Sign-in is not rebuilt
     * here, so no answer leads to signing in again.
     */
    public static class OnAuthCommandCompletedWithListener implements CommandCompleteListener {
        private final CommandCompleteListener mListener;

        public OnAuthCommandCompletedWithListener(AccessCallBackHolder accessCallBackHolder, MailboxProfile profile,
                                                  CommonDataManager dataManager, CommandCompleteListener listener) {
            mListener = listener;
        }

        @Override
        public void onCommandComplete(Command command) {
            mListener.onCommandComplete(command);
        }
    }
}
