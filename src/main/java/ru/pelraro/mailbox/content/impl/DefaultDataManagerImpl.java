/*
 * Holds per-app state for one account: a single DoubledObjectCache returned by both cache getters,
 * the current folder id, and only the latest undo info, tagged with its login. Queuing a message
 * inserts it as a row through a database command. The caller's listener then hears whether the
 * insert succeeded or failed, and gets the same params object on success.
 */
package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.app.Application;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.database.DbHandlerCommand;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.SendMessagePersistParamsImpl;
import ru.pelraro.mailbox.content.cache.DoubledObjectCache;

/**
 * The data manager of the signed-in account (the first account of type com.my.mail), with its
 * objects cache, the folder being shown (the Inbox at first), the undo info of the last change and
 * the queue of messages to send (the send_message table).
 */
public class DefaultDataManagerImpl extends CommonDataManager {

    private final DoubledObjectCache mCache = new DoubledObjectCache();
    private long mCurrentFolderId;
    /**
     * Set together with mUndoInfo under this object's monitor, so a reader never sees one login's
     * name paired with another login's info.
     */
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
        Account[] accounts = Authenticator.getInstance(getApplicationContext()).getAccountsByType("com.my.mail");
        // Takes the first account the authenticator returns for that type; with no account, the
        // active login is null.
        return accounts.length > 0 ? accounts[0].name : null;
    }

    @Override
    public long getCurrentFolderId() {
        return mCurrentFolderId;
    }

    @Override
    public void addMessageToQueueForSending(final SendMessagePersistParamsImpl persistParams,
                                            final Callback<SendMessageListener> callback) {
        submitRequest(new DbHandlerCommand<SendMessagePersistParamsImpl, SendMessagePersistParamsImpl, Long>(
                getApplicationContext(), SendMessagePersistParamsImpl.class, persistParams) {
            @Override
            public AsyncDbHandler.CommonResponse<SendMessagePersistParamsImpl, Long> request(
                    @NonNull Dao<SendMessagePersistParamsImpl, Long> dao) throws SQLException {
                // dao.create inserts the row and fills its generated id into the params object;
                // its return value goes into the response.
                return new AsyncDbHandler.CommonResponse<>(dao.create(getParams()), null);
            }
        }, new CommandCompleteListener() {
            @Override
            public void onCommandComplete(final Command command) {
                final Object response = command.getResult();
                callback.handle(new Call<SendMessageListener>() {
                    @Override
                    public void call(SendMessageListener listener) {
                        // A null result and a failed response both count as an error. Success
                        // hands back the same params object, which now holds its row id.
                        if (response != null && !((AsyncDbHandler.CommonResponse<?, ?>) response).isFailed()) {
                            listener.onSuccess(persistParams);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public synchronized void onUndoPrepared(String login, Map<String, List<Object>> undoInfo) {
        mUndoLogin = login;
        // Each prepared undo replaces the previous one, whatever its login; only the latest is
        // kept.
        mUndoInfo = undoInfo;
    }

    /**
     * The undo info of the login's last change, or null if the last change was another login's.
     */
    public synchronized Map<String, List<Object>> getUndoInfo(String login) {
        // The login must not be null. Before any undo is prepared, every login gets null. After an
        // undo is prepared for login a, asking for login b gives null.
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
            // Forwards every completed command unchanged; the listener must not be null.
            mListener.onCommandComplete(command);
        }
    }
}
