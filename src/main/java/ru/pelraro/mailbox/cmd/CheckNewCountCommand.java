/*
 * A sync command whose server part, FolderPageRequest, fetches one page of a folder and turns the
 * JSON into MailMessage objects tagged with the account login and folder id. onSynced then runs a
 * ContentMerger over the page with FolderMergerDelegate, which handles the database side. The
 * delegate finds stored mails in the page's date range and checks whether a mail is present by id.
 * It skips mails with pending local changes and deletes mails outside the page at the list's ends.
 * The count the delegate reports becomes the Result.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.pelraro.mailbox.cmd.server.Authorization;
import ru.pelraro.mailbox.cmd.server.MailAuthorization;
import ru.pelraro.mailbox.cmd.server.NetworkCommand;
import ru.pelraro.mailbox.cmd.server.ServerCommandBase;
import ru.pelraro.mailbox.cmd.server.UrlPath;
import ru.pelraro.mailbox.content.ContentMerger;
import ru.pelraro.mailbox.content.DbMergerDelegate;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.MailMessage;

/**
 * Asks the server for a page of a folder's mails and merges it into mail_message. A page from
 * the top also drops stored mails newer than its first, a page shorter than its limit those older
 * than its last. The result tells how many mails the page added.
 */
public class CheckNewCountCommand extends SyncCommand<LoadMailsParams<Long>, List<MailMessage>, CheckNewCountCommand.Result> {

    private final Context mContext;

    public CheckNewCountCommand(Context context, LoadMailsParams<Long> params) {
        super(params);
        mContext = context;
    }

    @Override
    protected NetworkCommand<?, List<MailMessage>> createServerCommand() {
        return new FolderPageRequest(mContext, getParams());
    }

    @Override
    protected Result onSynced(List<MailMessage> page) {
        Dao<MailMessage, String> dao;
        try {
            // A database helper failure becomes an unchecked crash, as everywhere else in this
            // command.
            dao = MailDatabaseHelper.from(mContext).getDao(MailMessage.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        FolderMergerDelegate delegate = new FolderMergerDelegate(dao);
        // The first flag means the page starts at offset 0; the second means it came back shorter
        // than its limit, so the folder ends within it. With limit 50, offset 0 and 30 mails, both
        // flags hold, so stored mails newer than the first and older than the last are dropped.
        // Offset 50 with 50 mails sets neither flag.
        new ContentMerger<>(getParams().getOffset() == 0, page.size() < getParams().getLimit(), delegate).merge(page);
        // Read after the merge, so it holds the number of mails this page added.
        return new Result(delegate.getAddedCount());
    }

    public static class Result {
        private final long mNewCount;

        public Result(long newCount) {
            mNewCount = newCount;
        }

        public long getNewCount() {
            return mNewCount;
        }
    }

    /**
     * The folder's page, newest first, as the server (stub) answers it: {"messages": [{"id",
     * "from", "subject", "date", "unread"}, ...]}.
     */
    @Authorization(type = "LEGACY_MPOP", handler = MailAuthorization.LegacyMpopHandler.class)
    @UrlPath(pathSegments = {"cgi-bin", "msglist"})
    static class FolderPageRequest extends ServerCommandBase<LoadMailsParams<Long>, List<MailMessage>> {

        FolderPageRequest(Context context, LoadMailsParams<Long> params) {
            super(context, params);
        }

        @Override
        protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
            try {
                JSONArray messages = new JSONObject(response.getBody()).getJSONArray("messages");
                List<MailMessage> page = new ArrayList<>();
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    // Login and container id come from the request's params, the same values
                    // folderWhere matches, so parsed mails land in the folder the merge queries.
                    page.add(new MailMessage(message.getString("id"), getParams().getMailboxContext().getProfile().getLogin(),
                            getParams().getContainerId(), message.getString("from"), message.getString("subject"),
                            message.getLong("date"), message.getBoolean("unread")));
                }
                return page;
            } catch (JSONException e) {
                // A body that is not the expected JSON, or that lacks a field, fails the request
                // instead of yielding a partial page.
                throw new NetworkCommand.PostExecuteException(e);
            }
        }
    }

    /**
     * Writes the merge into the folder's stored mails, ordered newest first. Mails with local
     * changes not yet synced (a change bit set) are skipped: the merge neither removes nor
     * compares them.
     */
    private class FolderMergerDelegate extends DbMergerDelegate<MailMessage, String> {

        FolderMergerDelegate(Dao<MailMessage, String> dao) {
            // Newest first: a mail dated 200 sorts before one dated 100, because compare returns
            // Long.compare(100, 200), which is negative.
            super(dao, new Comparator<MailMessage>() {
                @Override
                public int compare(MailMessage lhs, MailMessage rhs) {
                    return Long.compare(rhs.getDate(), lhs.getDate());
                }
            });
        }

        private Where<MailMessage, String> folderWhere(QueryBuilder<MailMessage, String> builder) throws SQLException {
            // Every query of the delegate starts here, so it never reads or deletes mails of
            // another account or folder; the login goes in as a SelectArg.
            return builder.where().eq("account", new SelectArg(getParams().getMailboxContext().getProfile().getLogin()))
                    .and().eq("mFolder", getParams().getContainerId());
        }

        @Override
        protected PreparedQuery<MailMessage> prepareCorrespondingRangeQuery(QueryBuilder<MailMessage, String> queryBuilder,
                                                                            MailMessage first, MailMessage last, List<MailMessage> newContent) throws SQLException {
            // Stored mails dated from the page's last to its first, inclusive, newest first to
            // match the comparator. For a page dated 500 down to 300, it returns stored mails
            // dated 300 to 500.
            folderWhere(queryBuilder.orderBy("date", false)).and().between("date", last.getDate(), first.getDate());
            return queryBuilder.prepare();
        }

        @Override
        public boolean hasElement(MailMessage element) {
            try {
                // Looks up the id within this folder only, so the same id stored in another folder
                // counts as absent.
                return folderWhere(getDao().queryBuilder()).and().eq("_id", new SelectArg(element.getId())).countOf() > 0;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean isSkipped(MailMessage element) {
            // Any nonzero change bit skips the mail; the delete in remove applies the matching
            // changes = 0 condition in SQL.
            return element.getChanges() != 0;
        }

        @Override
        public int removeTop(MailMessage newEdge) {
            return remove(newEdge, true);
        }

        @Override
        public int removeBottom(MailMessage newEdge) {
            return remove(newEdge, false);
        }

        /**
         * Deletes the stored mails newer (top) or older (bottom) than the edge, all of them
         * without an edge, but none with local changes.
         */
        private int remove(MailMessage edge, boolean top) {
            try {
                QueryBuilder<MailMessage, String> builder = getDao().queryBuilder();
                // The changes = 0 condition keeps mails with unsynced local changes even when they
                // lie outside the page.
                Where<MailMessage, String> where = folderWhere(builder).and().eq("changes", 0);
                if (edge != null) {
                    where.and();
                    // Top deletes strictly newer mails and bottom strictly older ones, so a stored
                    // mail with the edge's own date stays. An edge dated 300 removes 301 at the
                    // top but not 300.
                    if (top) {
                        where.gt("date", edge.getDate());
                    } else {
                        where.lt("date", edge.getDate());
                    }
                }
                // Loads the matching rows and deletes them as a collection; the number deleted is
                // what the caller gets.
                return getDao().delete(builder.query());
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        int getAddedCount() {
            // Not written by any method shown here; onSynced reads it after the merge to build the
            // Result.
            return mAdded;
        }

        @Override
        public void mapFrom(MailMessage from, MailMessage to) {
            to.mapFrom(from);
        }
    }
}
