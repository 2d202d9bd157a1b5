/*
 * Drives folder access handling through a real MainActivity, a stub server and a database that
 * start() seeds with system folders, "Work" and the locked "Private" folder 42. The processor
 * comes from the activity and either shows a FolderPasswordDialog or reports back through
 * callBack, which logs each call into events so that tests can compare the order of outcomes.
 * await() polls the main looper until an asynchronous result arrives. dialogs() counts open
 * password dialogs, and answerDialog() types a password and presses a button. The filter and
 * folder-kind tests reuse the same seeded folder list.
 */
package ru.pelraro.mailbox.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;

import com.my.mail.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.pelraro.StubHosts;
import ru.pelraro.fragments.mailbox.AccessFragment;
import ru.pelraro.ui.FolderPasswordDialog;
import ru.pelraro.ui.MainActivity;
import stubs.StubServer;

/**
 * Folders of the signed-in account in the database: the system ones, "Private" (42, locked with
 * the stub's password "secret") and "Work" (7), with MainActivity as the folder access host.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderAccessTest {
    private static final String LOGIN = "user@pelraro.example";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Calls to callBack in arrival order; each access entry also records folder 42's current
     * access_restricted value, which shows whether the unlock was stored before the retry ran.
     */
    private final List<String> events = new ArrayList<>();
    private final AccessCallBack callBack = new AccessCallBack() {
        @Override
        public void access(AccessCallBackHolder accessCallBackHolder) {
            events.add("access, restricted " + value("SELECT access_restricted FROM folder WHERE _id = 42"));
        }

        @Override
        public void onAccessDenied() {
            events.add("denied");
        }
    };
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private FolderAccessProcessor processor;
    private List<MailBoxFolder> folders;

    /**
     * Owner fragment for GetFilterEvent; filters delivered to it accumulate in filters, so a test
     * can count deliveries.
     */
    public static class FilterOwner extends AccessFragment implements GetFilterEvent.OnCompleteListener {
        final List<Filter> filters = new ArrayList<>();

        @Override
        public void onQueryComplete(Filter filter) {
            filters.add(filter);
        }
    }

    @Before
    public void start() throws Exception {
        server = StubHosts.start(app);
        // Registers LOGIN as a device account before the activity is built.
        AccountManager.get(app).addAccountExplicitly(new Account(LOGIN, "com.my.mail"), null, null);
        // ?1 binds LOGIN to every row. Folder 42 is the only row with access_restricted set to 1.
        MailDatabaseHelper.from(app).getWritableDatabase().execSQL("INSERT INTO folder (_id, account, name, access_restricted)"
                + " VALUES (0, ?1, 'INBOX', 0), (950, ?1, '', 0), (500000, ?1, '', 0), (500001, ?1, '', 0), (500002, ?1, '', 0),"
                + " (500009, ?1, '', 0), (500011, ?1, 'Socials', 0), (-2, ?1, '', 0), (-3, ?1, '', 0), (-4, ?1, '', 0),"
                + " (500014, ?1, '', 0), (7, ?1, 'Work', 0), (42, ?1, 'Private', 1)", new Object[]{LOGIN});
        // The tests depend on this list keeping the insertion order above: index 5 is folder
        // 500009 and index 12 is folder 42.
        folders = MailDatabaseHelper.from(app).getDao(MailBoxFolder.class).queryBuilder().orderBy("id", true).query();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Taken from the activity, so the dialogs it shows go into that activity's fragment
        // manager, where dialogs() and answerDialog() look for them.
        processor = controller.get().getFolderAccessProcessor();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the first column of the first row as a string, read through the app's own database
     * helper.
     */
    private static String value(String sql) {
        return DatabaseUtils.stringForQuery(MailDatabaseHelper.from(RuntimeEnvironment.getApplication()).getReadableDatabase(), sql, null);
    }

    /**
     * Tries at most 200 rounds, each advancing main-looper time by 20 ms and sleeping 10 ms so
     * background threads can post; that is about 2 s of real time before the final assert fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private int dialogs() {
        // Running pending main-looper tasks first commits any dialog transaction before the
        // fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Object fragment : controller.get().getSupportFragmentManager().getFragments()) {
            count += fragment instanceof FolderPasswordDialog ? 1 : 0;
        }
        return count;
    }

    private void answerDialog(String password, int button) {
        // Looks the dialog up by the "FolderPassword" tag, types into its android.R.id.edit field
        // and clicks the given button; idle() then runs whatever the click posted.
        AlertDialog dialog = (AlertDialog) ((FolderPasswordDialog) controller.get().findFragmentByTag("FolderPassword")).getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(password);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemFoldersHaveTheirLocalNamesAndUserFoldersTheirOwn() {
        List<String> names = new ArrayList<>();
        for (MailBoxFolder folder : folders) {
            names.add(folder.getName(app));
        }
        // System folders get localized names through getName(app), while "Socials", "Work" and
        // "Private" keep their stored names; the list follows the insertion order.
        assertEquals(List.of("Inbox", "Spam", "Sent", "Drafts", "Trash", "All mail", "Socials", "Unread", "Flagged",
                "With attachments", "Outbox", "Work", "Private"), names);
    }

    @Test
    public void lockedFolderAsksOnceAndTheRightPasswordRefreshesAndRetries() throws Exception {
        server.messages(LOGIN).put(new JSONObject().put("id", "201").put("folder", 42).put("subject", "Salary")
                .put("from", "Bank").put("date", 1700000500).put("unread", true));
        MailBoxFolder locked = folders.get(12);
        processor.onFolderAccessDenied(callBack, locked);
        // A second denial while the dialog is open adds no second dialog; both callbacks wait on
        // the same one.
        processor.onFolderAccessDenied(callBack, locked);
        assertEquals(1, dialogs());
        answerDialog("wrong", DialogInterface.BUTTON_POSITIVE);
        // A wrong password reports "denied" to both waiting callbacks and then retries both, and
        // each retry still sees folder 42 restricted.
        await(() -> events.size() == 4);
        assertEquals(List.of("denied", "denied", "access, restricted 1", "access, restricted 1"), events);
        processor.onFolderAccessDenied(callBack, locked);
        assertEquals(1, dialogs());
        // With the right password the test waits for two more events; the last one must see the
        // folder unlocked, the stub's "Salary" message must be stored for folder 42, and the
        // dialog must be gone.
        answerDialog("secret", DialogInterface.BUTTON_POSITIVE);
        await(() -> events.size() == 6);
        assertEquals("access, restricted 0", events.get(5));
        assertEquals("Salary", value("SELECT subject FROM mail_message WHERE mFolder = 42"));
        assertEquals(0, dialogs());
    }

    @Test
    public void cancelDropsTheCallbackAndWithoutAResumedActivityAccessIsRetriedAtOnce() {
        processor.onFolderAccessDenied(callBack, folders.get(12));
        assertEquals(1, dialogs());
        // The negative button drops the waiting callback, so the later retryAccess() adds nothing
        // after the single "denied".
        answerDialog("", DialogInterface.BUTTON_NEGATIVE);
        processor.retryAccess();
        assertEquals(List.of("denied"), events);
        assertEquals(0, dialogs());
        // Once paused, the activity is no longer resumed; the denial then shows no dialog and
        // reports "denied" and a retried access right away.
        controller.pause();
        processor.onFolderAccessDenied(callBack, folders.get(12));
        assertEquals(List.of("denied", "denied", "access, restricted 1"), events);
        assertEquals(0, dialogs());
    }

    @Test
    public void filterReachesItsOwnerAndAnUnknownOneShowsAToast() throws Exception {
        FilterOwner owner = new FilterOwner();
        controller.get().getSupportFragmentManager().beginTransaction().add(owner, "owner").commitNow();
        // Loads filter "f1" from the stub; the test waits until it is delivered to owner and
        // checks its id, sender and folder id.
        new GetFilterEvent<>(owner, "f1", LOGIN).access(processor);
        await(() -> owner.filters.size() == 1);
        Filter filter = owner.filters.get(0);
        assertEquals("f1 Anna Petrova 42", filter.getId() + " " + filter.getFrom() + " " + filter.getFolderId());
        // An unknown id produces the unable_to_load_filter toast and no second delivery to owner.
        new GetFilterEvent<>(owner, "f9", LOGIN).access(processor);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.unable_to_load_filter), ShadowToast.getTextOfLatestToast());
        assertEquals(1, owner.filters.size());
    }

    @Test
    public void folderKindsRestOnTheirIds() {
        StringBuilder kinds = new StringBuilder();
        for (MailBoxFolder folder : folders) {
            // Tags each folder id with "v" when virtual, "m" when meta and "f" when it supports
            // filters.
            kinds.append(folder.getId()).append(ContextualMailBoxFolder.isVirtual(folder) ? "v" : "")
                    .append(ContextualMailBoxFolder.isMetaFolder(folder.getId()) ? "m" : "")
                    .append(ContextualMailBoxFolder.supportFilter(folder) ? "f " : " ");
        }
        // For example, -2, -3 and -4 are virtual and take no filters, 500011 is the only seeded
        // meta folder, and 950 and 500002 take no filters.
        assertEquals("0f 950 500000f 500001f 500002 500009f 500011mf -2v -3v -4v 500014f 7f 42f ", kinds.toString());
        // Meta status depends on the id alone: 500012 and 500013 count as meta without folder
        // rows, while 500010 and the virtual check on -1 do not.
        assertFalse(ContextualMailBoxFolder.isVirtual(-1) || ContextualMailBoxFolder.isMetaFolder(500010));
        assertTrue(ContextualMailBoxFolder.isMetaFolder(500012) && ContextualMailBoxFolder.isMetaFolder(500013));
        List<MailBoxFolder> withoutAllMail = new ArrayList<>(folders);
        // Index 5 is folder 500009, "All mail"; foldersWithoutAllMail must drop exactly that
        // folder and keep the order of the rest.
        withoutAllMail.remove(5);
        assertEquals(withoutAllMail, ContextualMailBoxFolder.foldersWithoutAllMail(folders));
    }
}
