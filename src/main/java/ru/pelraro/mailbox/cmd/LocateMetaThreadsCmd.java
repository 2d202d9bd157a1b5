/*
 * Reads the login's MetaThread rows through the ORMLite DAO. For each one it scans the params list
 * from the top and counts the items whose id sorts after the meta thread's last message id.
 * Positions are kept in query order, and outside the Inbox the map is empty and no query is made.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MetaThread;

/**
 * Finds where the login's meta threads stand in a folder's list of items, newest first: each
 * before the first item not newer than its last message. Only the Inbox shows meta threads; the
 * result maps each meta thread to its position.
 */
public class LocateMetaThreadsCmd<T extends MailItem<?>> extends Command<List<T>, Object> {

    private final Context mContext;
    private final String mLogin;
    private final long mFolderId;

    public LocateMetaThreadsCmd(Context context, String login, long folderId, List<T> items) {
        super(items);
        mContext = context;
        mLogin = login;
        mFolderId = folderId;
    }

    @Override
    protected Object onExecute(CommandParams params) {
        Map<MetaThread, Integer> positions = new LinkedHashMap<>();
        if (!MailBoxFolder.isIncoming(mFolderId)) {
            return positions;
        }
        try {
            Dao<MetaThread, Long> metaThreadDao = MailDatabaseHelper.from(mContext).getDao(MetaThread.class);
            for (MetaThread metaThread : metaThreadDao.queryForEq("account", new SelectArg(mLogin))) {
                int position = 0;
                // Ids are compared as text; e.g. for item ids "c", "b", "a" and last message "b",
                // the scan passes "c" and stops at "b", giving 1. An empty list gives 0, and a
                // last message id below every item id gives the list size.
                while (position < getParams().size()
                        && String.valueOf(getParams().get(position).getId()).compareTo(metaThread.getLastMessageId()) > 0) {
                    position++;
                }
                positions.put(metaThread, position);
            }
        } catch (SQLException e) {
            // SQL failures become a runtime exception, so execute reports them as the future's
            // error.
            throw new IllegalStateException(e);
        }
        return positions;
    }
}
