/*
 * Follows a smart reply from the event to the mail the server receives. seed() waits for the
 * configuration request and inserts message 102 as unread; reply() runs SmartReplyEvent with the
 * reply text, and settle() drains the NETWORK and DEFAULT executors and the main looper twice
 * over. The tests then read the database through value(), check the queued send_message row and
 * the SendMailService intent, and start that service by hand to send the mail to the stub server.
 * The last test checks the event's equality rules.
 */
package ru.pelraro.mailapp.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ru.pelraro.AppConfigurationProvider;
import ru.pelraro.StubHosts;
import ru.pelraro.StubbedApplication;
import ru.pelraro.mailapp.service.sendmessage.SendMailService;
import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyTest {
    private static final String LOGIN = "user@pelraro.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonDataManager dataManager = CommonDataManager.from(app);
    private final MailServiceImpl service = new MailServiceImpl(dataManager);
    /**
     * Set in seed() and read by value(); every test writes the same database the app uses.
     */
    private SQLiteDatabase db;

    /** The app's configuration refresh at start is over; the original is unread in the database. */
    @Before
    public void seed() throws Exception {
        // Blocks up to 10 seconds on the request; the idle then delivers whatever it posted to the
        // main thread.
        AppConfigurationProvider.from(app).getConfigurationRequest().get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        db = MailDatabaseHelper.from(app).getWritableDatabase();
        // Only the columns the test needs are set; the account is bound as an argument, and the
        // mail's content is loaded from the server when the event runs.
        db.execSQL("INSERT INTO mail_message (_id, account, mFolder, is_new, changes) VALUES ('102', ?, 0, 1, 0)", new Object[]{LOGIN});
    }

    private void reply(String msgId) throws Exception {
        // An anonymous holder with nothing overridden, so the event has no caller to report to.
        new SmartReplyEvent(service, app, dataManager, LOGIN, msgId, "See you\nthere").access(new AccessCallBackHolder() {
        });
        settle();
    }

    /** Waits for what the database, the network and the main thread were given, twice over. */
    private void settle() throws Exception {
        // Each round queues an empty command on one named executor, blocks up to 10 seconds on it
        // and idles the main looper; the second pass over both executors picks up work that one
        // stage handed to the next.
        for (final String executor : new String[]{"NETWORK", "DEFAULT", "NETWORK", "DEFAULT"}) {
            new Command<Void, Void>(null) {
                @Override
                protected Void onExecute(CommandParams params) {
                    return null;
                }

                @Override
                protected CodeExecutor selectCodeExecutor(CommandParams params) {
                    return params.getSingleCommandExecutor(executor);
                }
            }.execute(ArbiterHolder.getArbiter(app)).get(10, SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String value(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // Returns the first column of the first row as a string, or null when the query yields
            // no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    @Config(application = StubbedApplication.class)
    public void smartReplyMarksTheOriginalReadAndSendsTheReplyToItsReplyToAddress() throws Exception {
        // Replying marks the original read (is_new 0) and queues exactly one row in send_message.
        reply("102");
        assertEquals("0", value("SELECT is_new FROM mail_message WHERE _id = '102'"));
        assertEquals("1", value("SELECT COUNT(*) FROM send_message"));
        // Robolectric records started services without running them, so the test builds
        // SendMailService from that intent and calls startCommand itself.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SendMailService.class, intent).create().startCommand(0, 1);
        settle();
        JSONArray messages = StubbedApplication.server.messages(LOGIN);
        // The last entry in the server's array is the mail just sent.
        JSONObject sent = messages.getJSONObject(messages.length() - 1);
        assertEquals(500000, sent.getInt("folder"));
        assertEquals("anna@pelraro.example", sent.getString("to"));
        assertEquals("Re: Meeting on Friday", sent.getString("subject"));
        assertEquals("See you\nthere", sent.getString("body_plain"));
        String html = sent.getString("body_html");
        // The HTML begins with the reply, its line break turned into <br>, and ends with the
        // quoted original; html is the failure message so a mismatch prints it.
        assertTrue(html, html.startsWith("<div>See you<br>there</div>") && html.endsWith("Anna Petrova:</div><blockquote><p>Shall we meet at 10?</p></blockquote>"));
        // Sending removes the queued row.
        assertEquals("0", value("SELECT COUNT(*) FROM send_message"));

        // 103 has no Reply-To and no body: the reply goes to its sender.
        reply("103");
        Robolectric.buildService(SendMailService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        sent = messages.getJSONObject(messages.length() - 1);
        assertEquals(500000, sent.getInt("folder"));
        assertEquals("ivan@pelraro.example", sent.getString("to"));
    }

    /** The app started without the servers: the etalon configuration does not ask to mark read. */
    @Test
    public void withMarkingOffTheReplyStillGoesAndAnOriginalWithoutSubjectGetsTheEmptySubjectText() throws Exception {
        // Without StubbedApplication the test starts the stub hosts itself, then removes the
        // subject of the server's entry at index 1, which this reply quotes.
        StubServer server = StubHosts.start(app);
        server.messages(LOGIN).getJSONObject(1).remove("subject");
        reply("102");
        // is_new stays 1: the original is not marked read.
        assertEquals("1", value("SELECT is_new FROM mail_message WHERE _id = '102'"));
        // Subject and recipient are joined with '|' so one query checks both.
        assertEquals("Re: (no subject)|anna@pelraro.example", value("SELECT subject || '|' || recipient FROM send_message"));
        assertEquals(SendMailService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        server.stop();
    }

    @Test
    @Config(application = StubbedApplication.class)
    public void aFailedContentLoadShowsTheErrorAndQueuesNothing() throws Exception {
        // Message 999 cannot be loaded, so an error toast is shown.
        reply("999");
        assertEquals(app.getString(com.my.mail.R.string.failed_to_send_message_from_notification), ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("SELECT COUNT(*) FROM send_message"));
        // Nothing was queued, so no service was started and getNextStartedService() returns null.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eventsForTheSameAccountMessageAndReplyAreEqual() {
        SmartReplyEvent event = new SmartReplyEvent(service, app, dataManager, LOGIN, "102", "Yes");
        // Differs only in the service instance and the context object, and still compares equal
        // with the same hash code.
        SmartReplyEvent same = new SmartReplyEvent(new MailServiceImpl(dataManager), app.getApplicationContext(), dataManager, LOGIN, "102", "Yes");
        assertEquals(event, same);
        assertEquals(event.hashCode(), same.hashCode());
        assertNotEquals(event, new SmartReplyEvent(service, app, dataManager, LOGIN, "102", "No"));
        assertNotEquals(event, new SmartReplyEvent(service, app, dataManager, LOGIN, "103", "Yes"));
    }
}
