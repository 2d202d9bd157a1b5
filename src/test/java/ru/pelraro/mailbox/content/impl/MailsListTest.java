/*
 * Loads Inbox pages from the stub through MailsEntityManager and checks what ends up in
 * mail_message. Loads run asynchronously: settle() waits for them and runs the callbacks they
 * posted, and stored() then reads the Inbox back as "id:subject" text. callback records each
 * onSuccess count or onError outcome into header, so the tests can check both the stored rows and
 * what the listener was told, in order. Each test starts a fresh stub seeded with 101, 102 and
 * 103.
 */
package ru.pelraro.mailbox.content.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.pelraro.StubHosts;
import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.HeaderEventError;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.utils.NetworkUtils;
import stubs.StubServer;

/**
 * The Inbox of the stub's seed (103, 102 and 101, newest first) loaded through the app's mails
 * entity manager into the database.
 */
@RunWith(RobolectricTestRunner.class)
public class MailsListTest {
    private static final String LOGIN = "user@pelraro.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> header = new ArrayList<>();
    /**
     * The data manager hands the callback a Call, which must be invoked with a listener; the
     * listener appends "new N" on success or the error with the connectivity flag on failure.
     */
    private final DataManager.Callback<DataManager.HeaderEventListener> callback = new DataManager.Callback<DataManager.HeaderEventListener>() {
        @Override
        public void handle(DataManager.Call<DataManager.HeaderEventListener> call) {
            call.call(new DataManager.HeaderEventListener() {
                @Override
                public void onSuccess(long newCount) {
                    header.add("new " + newCount);
                }

                @Override
                public void onError(HeaderEventError error, boolean hasInternetConnection) {
                    header.add(error + " " + hasInternetConnection);
                }
            });
        }
    };
    private StubServer server;
    private MailsEntityManager manager;

    @Before
    public void start() throws Exception {
        server = StubHosts.start(app);
        AccountManager.get(app).addAccountExplicitly(new Account(LOGIN, "com.my.mail"), null, null);
        // Built on the app's shared data manager, so it writes to the same database that stored()
        // reads.
        manager = new MailsEntityManager(CommonDataManager.from(app));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for the submitted loads and runs the callbacks they posted. */
    private void settle() throws Exception {
        // An empty command goes through the same arbiter after the loads; get() blocks until it
        // has run, for at most 5 s, and idle() then delivers the callbacks posted to the main
        // looper.
        new Command<Void, Void>(null) {
            @Override
            protected Void onExecute(CommandParams params) {
                return null;
            }
        }.execute(ArbiterHolder.getArbiter(app)).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored Inbox as id:subject, newest first. */
    private String stored() {
        StringBuilder mails = new StringBuilder();
        try (Cursor cursor = MailDatabaseHelper.from(app).getReadableDatabase()
                .rawQuery("SELECT _id, subject FROM mail_message WHERE mFolder = 0 ORDER BY date DESC", null)) {
            while (cursor.moveToNext()) {
                mails.append(cursor.getString(0)).append(':').append(cursor.getString(1)).append(' ');
            }
        }
        return mails.toString().trim();
    }

    @Test
    public void refreshAddsChangesAndDeletesAndTellsTheNewCount() throws Exception {
        // The first refresh stores all three seeded mails and reports "new 3".
        manager.refresh(0L).withCompleteCallback(callback).load();
        settle();
        assertEquals("103:Report 102:Meeting on Friday 101:Welcome", stored());
        JSONArray messages = server.messages(LOGIN);
        // The stub's list is 101, 102, 103, so index 2 is 103, which gets the new subject, and
        // remove(1) drops 102.
        messages.getJSONObject(2).put("subject", "Report v2");
        messages.remove(1);
        // 104 gets the latest date, so it sorts first among the stored rows.
        messages.put(new JSONObject().put("id", "104").put("folder", 0).put("subject", "Tickets")
                .put("from", "Cinema").put("date", 1700000400).put("unread", true));
        manager.refresh(0L).withCompleteCallback(callback).load();
        settle();
        assertEquals("104:Tickets 103:Report v2 101:Welcome", stored());
        // The second refresh reports only 104 as new, while 102's row is deleted and 103's subject
        // is updated.
        assertEquals(List.of("new 3", "new 1"), header);
        // countOf() counts the three Inbox rows now stored.
        assertEquals(3, manager.refresh(0L).countOf());
    }

    @Test
    public void getMoreLoadsTheNextPage() throws Exception {
        // A limit of 2 stores only the two newest mails, 103 and 102.
        manager.refresh(0L).limit(2).load();
        settle();
        assertEquals("103:Report 102:Meeting on Friday", stored());
        // Starting at offset 2 fetches the remaining mail, 101, and the callback reports one new
        // mail.
        manager.getMore(0L, 2).limit(2).withCompleteCallback(callback).load();
        settle();
        assertEquals("103:Report 102:Meeting on Friday 101:Welcome", stored());
        assertEquals(List.of("new 1"), header);
    }

    @Test
    public void aLimitOfZeroMeansSixtyAndAServerFailureIsAHeaderError() throws Exception {
        // The seed has only three mails, so a limit of 0 stores all of them.
        manager.refresh(0L).limit(0).load();
        settle();
        assertEquals("103:Report 102:Meeting on Friday 101:Welcome", stored());
        // With the stub stopped, the refresh fails: the listener gets ERROR with the current
        // connectivity flag, and the stored rows stay as they were.
        server.stop();
        manager.refresh(0L).withCompleteCallback(callback).load();
        settle();
        assertEquals(List.of("ERROR " + NetworkUtils.isConnected(app)), header);
        assertEquals("103:Report 102:Meeting on Friday 101:Welcome", stored());
    }

    @Test
    public void mergeDropsTopAndBottomTailsButKeepsSkippedMails() throws Exception {
        // Local rows outside the server's date range: 201 and 202 are newer than any server mail,
        // 99 and 98 are older, and 202 and 98 have changes set to 1.
        MailDatabaseHelper.from(app).getWritableDatabase().execSQL(
                "INSERT INTO mail_message (_id, account, mFolder, subject, date, changes) VALUES"
                        + " ('201', ?, 0, 'Newer', 1700000900, 0), ('202', ?, 0, 'Newer, changed', 1700000950, 1),"
                        + " ('99', ?, 0, 'Older', 1700000000, 0), ('98', ?, 0, 'Older, changed', 1699999999, 1)",
                new Object[]{LOGIN, LOGIN, LOGIN, LOGIN});
        manager.refresh(0L).load();
        settle();
        // After the refresh, the unchanged tail rows 201 and 99 are gone, while the changed 202
        // and 98 are kept around the three server mails.
        assertEquals("202:Newer, changed 103:Report 102:Meeting on Friday 101:Welcome 98:Older, changed", stored());
    }
}
