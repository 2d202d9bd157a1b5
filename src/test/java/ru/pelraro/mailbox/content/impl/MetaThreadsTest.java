/*
 * Checks the meta thread manager on a database seeded directly in SQL, so that folder counters,
 * meta thread counters, messages, threads and thread representations are known exactly. Edits go
 * through manager.edit(...).withRequestSubmitter(dataManager) and run asynchronously: settle()
 * waits on the arbiter and runs the posted listeners, and value() then reads single values back
 * with SQL. Undo data is read from the data manager after each edit. Seeding uses exec(), which
 * binds LOGIN to every "?", so all rows belong to one account unless a test changes it.
 */
package ru.pelraro.mailbox.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.cmd.MarkOperation;
import ru.pelraro.mailbox.cmd.database.folders.move.MoveMetaThreadsFactory;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.MetaThread;
import ru.pelraro.mailbox.content.SyncActionType;

/**
 * Meta threads on a seeded database: the Inbox, a socials (500011) and a mailings (500013) folder
 * with their meta threads, messages, threads and thread representations.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaThreadsTest {
    private static final String LOGIN = "user@pelraro.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private final CommandParams arbiter = ArbiterHolder.getArbiter(app);
    /**
     * The concrete data manager: it submits the editor's requests and holds the undo info the
     * tests inspect.
     */
    private DefaultDataManagerImpl dataManager;
    private AppMetaThreadManager manager;
    /**
     * Writable handle shared by the seeding and by value(), so reads see the rows the edits wrote.
     */
    private SQLiteDatabase db;

    @Before
    public void seed() {
        AccountManager.get(app).addAccountExplicitly(new Account(LOGIN, "com.my.mail"), null, null);
        dataManager = (DefaultDataManagerImpl) CommonDataManager.from(app);
        manager = new AppMetaThreadManager(dataManager);
        db = MailDatabaseHelper.from(app).getWritableDatabase();
        // Columns are msg_count, unread_count, threads_count and unread_threads_count; for
        // example, 500011 starts at 5, 1, 4 and 1.
        exec("INSERT INTO folder (_id, account, msg_count, unread_count, threads_count, unread_threads_count) VALUES"
                + " (0, ?, 10, 2, 8, 2), (500011, ?, 5, 1, 4, 1), (500013, ?, 3, 0, 3, 0), (950, ?, 0, 0, 0, 0)");
        // The 500011 meta thread starts with 5 messages, 1 new, 1 unread and senders 'a,b'; the
        // 500013 one starts with 3 messages and nothing unread.
        exec("INSERT INTO meta_threads (account, folder_id, messages_count, new_emails_count, unread_count, last_senders, last_message_id)"
                + " VALUES (?, 500011, 5, 1, 1, 'a,b', '105'), (?, 500013, 3, 0, 0, '', '203')");
        // 500011 holds 101 and 106 without a thread and 102 in thread t1; 500013 holds 201 in
        // thread t2.
        exec("INSERT INTO mail_message (_id, account, mFolder, mail_thread_id, is_new, changes) VALUES"
                + " ('101', ?, 500011, NULL, 1, 0), ('102', ?, 500011, 't1', 1, 0), ('106', ?, 500011, NULL, 1, 0), ('201', ?, 500013, 't2', 0, 0)");
        exec("INSERT INTO mail_thread (id, account) VALUES ('t1', ?), ('t2', ?)");
        // These rows carry no account column, so there is nothing to bind.
        db.execSQL("INSERT INTO mail_thread_representation (folder_id, mail_thread, messages_count, length_unread)"
                + " VALUES (500011, 't1', 1, 1), (500013, 't2', 1, 0)");
    }

    private void exec(String sql) {
        // The count of '?' is the length difference after removing them; for example, the folder
        // insert has four, so four copies of LOGIN are bound.
        int logins = sql.length() - sql.replace("?", "").length();
        db.execSQL(sql, Collections.nCopies(logins, LOGIN).toArray());
    }

    private String value(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when the query returns no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private List<MetaThread> metaThreads() throws Exception {
        // Blocks on the manager's future for at most 5 s.
        return manager.getMetaThreads().get(5, TimeUnit.SECONDS);
    }

    /** Waits for what was submitted before and runs the complete listeners it posted. */
    private void settle() throws Exception {
        // An empty command sent after the edits; get() returns once it has run, and idle()
        // delivers the main-looper callbacks.
        new Command<Void, Void>(null) {
            @Override
            protected Void onExecute(CommandParams params) {
                return null;
            }
        }.execute(arbiter).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void metaThreadsComeFromTheDatabaseThenFromTheCache() throws Exception {
        // The cache starts empty, and the first load fills it with both meta threads.
        assertTrue(manager.getMetaThreadsFromCache().isEmpty());
        List<MetaThread> loaded = metaThreads();
        assertEquals(2, loaded.size());
        assertEquals(2, manager.getMetaThreadsFromCache().size());
        assertEquals(500011L, manager.getMetaThreadFromCache(LOGIN, loaded.get(0).getId()).getFolderId());
        // With the table emptied, the second call still returns two meta threads, which shows they
        // now come from the cache.
        db.execSQL("DELETE FROM meta_threads");
        assertEquals(2, metaThreads().size());
    }

    @Test
    public void markingReadThenUnreadChangesMessagesCountersLengthsAndPreparesUndo() throws Exception {
        // UNREAD_UNSET marks both meta threads read.
        manager.edit(metaThreads()).withRequestSubmitter(dataManager).mark(MarkOperation.UNREAD_UNSET);
        settle();
        // 101 and 102 become read, while 106 keeps is_new 1.
        assertEquals("0", value("SELECT SUM(is_new) FROM mail_message WHERE _id IN ('101', '102')"));
        assertEquals("1", value("SELECT is_new FROM mail_message WHERE _id = '106'"));
        // The folder's unread counters drop to 0, and messages_last_modified is set to 1.
        assertEquals("0|0|1", value("SELECT unread_count || '|' || unread_threads_count || '|' || messages_last_modified FROM folder WHERE _id = 500011"));
        // The meta thread's unread and new counts drop to 0, and last_senders is cleared.
        assertEquals("0|0|", value("SELECT unread_count || '|' || new_emails_count || '|' || last_senders FROM meta_threads WHERE folder_id = 500011"));
        assertEquals("0", value("SELECT SUM(length_unread) FROM mail_thread_representation"));
        // Undo info is grouped by table name; mail_message has 6 entries, and all the other
        // touched tables are present.
        Map<String, List<Object>> undo = dataManager.getUndoInfo(LOGIN);
        assertEquals(6, undo.get("mail_message").size());
        assertTrue(undo.keySet().containsAll(List.of("folder", "meta_threads", "mail_thread", "mail_thread_representation")));

        // Unread again: the counters and lengths take the message and thread counts.
        manager.edit(metaThreads()).withRequestSubmitter(dataManager).mark(MarkOperation.UNREAD_SET);
        settle();
        // Marking unread copies msg_count 5 into unread_count and threads_count 4 into
        // unread_threads_count.
        assertEquals("5|4", value("SELECT unread_count || '|' || unread_threads_count FROM folder WHERE _id = 500011"));
        // Both meta thread counters take its messages_count of 5, and each representation's
        // length_unread takes its messages_count of 1, so the sum is 2.
        assertEquals("5|5", value("SELECT unread_count || '|' || new_emails_count FROM meta_threads WHERE folder_id = 500011"));
        assertEquals("2", value("SELECT SUM(length_unread) FROM mail_thread_representation"));
    }

    @Test
    public void movingSumsCountersMovesMessagesAndThreadsAndSpamGoesTo950() throws Exception {
        List<MetaThread> loaded = metaThreads();
        // The first loaded meta thread is the 500011 one; marking it spam moves its messages to
        // 950.
        manager.edit(loaded.get(0)).withRequestSubmitter(dataManager).spam();
        settle();
        // In _id order, 101 and 102 end up in 950, while 106 stays in 500011.
        assertEquals("950|950|500011", value("SELECT group_concat(mFolder, '|') FROM (SELECT mFolder FROM mail_message WHERE mFolder != 500013 ORDER BY _id)"));
        // Folder 950 gains the meta thread's counters: 0 + 5 messages and 0 + 1 unread, while
        // 500011 and its meta thread drop to 0.
        assertEquals("5|1", value("SELECT msg_count || '|' || unread_count FROM folder WHERE _id = 950"));
        assertEquals("0|0", value("SELECT msg_count || '|' || unread_count FROM folder WHERE _id = 500011"));
        assertEquals("0|0", value("SELECT messages_count || '|' || unread_count FROM meta_threads WHERE folder_id = 500011"));
        assertEquals("950", value("SELECT folder_id FROM mail_thread_representation WHERE mail_thread = 't1'"));
        // A move empties the meta thread cache.
        assertTrue(manager.getMetaThreadsFromCache().isEmpty());

        manager.edit(loaded.get(1)).withRequestSubmitter(dataManager).move(0);
        settle();
        // Inbox counters add the 500013 meta thread's: 10 + 3 = 13 messages and 2 + 0 = 2 unread.
        assertEquals("13|2", value("SELECT msg_count || '|' || unread_count FROM folder WHERE _id = 0"));
        assertEquals("0", value("SELECT mFolder FROM mail_message WHERE _id = '201'"));
        assertEquals("0", value("SELECT folder_id FROM mail_thread_representation WHERE mail_thread = 't2'"));
        assertNotNull(dataManager.getUndoInfo(LOGIN).get("mail_thread_representation"));
    }

    @Test
    public void editorRules() throws Exception {
        List<MetaThread> loaded = metaThreads();
        // With the Inbox locked, remove() throws AccessibilityException at once, and after
        // settle() message 101 is still in 500011.
        db.execSQL("UPDATE folder SET access_restricted = 1 WHERE _id = 0");
        try {
            manager.edit(loaded).withRequestSubmitter(dataManager).remove();
            fail();
        } catch (AccessibilityException expected) {
        }
        settle();
        assertEquals("500011", value("SELECT mFolder FROM mail_message WHERE _id = '101'"));
        // Without a request submitter, unspam and unsubscribe are unsupported; FLAG_SET is also
        // rejected, with some RuntimeException.
        try {
            manager.edit(loaded).unspam();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            manager.edit(loaded).unsubscribe();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            manager.edit(loaded).mark(MarkOperation.FLAG_SET);
            fail();
        } catch (RuntimeException expected) {
        }
        // An account without folder rows fails the folder update: no thread move runs after it.
        db.execSQL("UPDATE meta_threads SET account = 'other@pelraro.example'");
        Dao<MetaThread, Long> metaThreadDao = MailDatabaseHelper.from(app).getDao(MetaThread.class);
        // Builds the folder-move sync command directly from the sync action factory, bypassing the
        // editor.
        Command<?, ?> move = SyncActionType.CHANGE_MAIL_FOLDER_MOVE.getSyncActionsFactory().createAddSyncOperationCommand(
                app, new BaseMailboxContext(new MailboxProfile(LOGIN)), MoveMetaThreadsFactory.create(metaThreadDao.queryForAll(), 0));
        // The response reports failure, and t1's representation is still only in 500011, so no
        // thread move ran after the failed step.
        AsyncDbHandler.CommonResponse<?, ?> response = (AsyncDbHandler.CommonResponse<?, ?>) move.execute(arbiter).get(5, TimeUnit.SECONDS);
        assertTrue(response.isFailed());
        assertEquals("500011", value("SELECT group_concat(folder_id) FROM mail_thread_representation WHERE mail_thread = 't1'"));
    }

    @Test
    public void aNewerLocateCancelsTheOlder() throws Exception {
        // The blocking command holds the arbiter until countDown(), so both locate calls are
        // submitted while it is still running.
        final CountDownLatch gate = new CountDownLatch(1);
        new Command<Void, Void>(null) {
            @Override
            protected Void onExecute(CommandParams params) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        }.execute(arbiter);
        CommandFuture<Object> older = manager.locateMetaThreads(Collections.<MailMessage>emptyList());
        CommandFuture<Object> newer = manager.locateMetaThreads(Collections.<MailMessage>emptyList());
        gate.countDown();
        assertTrue(older.isCancelled());
        // When released, the older call is cancelled, and the newer one resolves to a map with one
        // entry per seeded meta thread.
        assertEquals(2, ((Map<?, ?>) newer.get(5, TimeUnit.SECONDS)).size());
        assertFalse(newer.isCancelled());
    }
}
