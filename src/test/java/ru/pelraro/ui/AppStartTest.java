/*
 * Starts the app the way its manifest configures it: @Config installs StubbedApplication, which
 * also provides the stub server as a static field, and MainActivity is then built through its full
 * lifecycle. The single test waits until the inbox list shows the stub's three messages and checks
 * the first subject and the last sender. NATIVE graphics mode lets view drawing produce real
 * pixels, which screenshot() writes to target/main-activity.png. The server is stopped in finally,
 * so it is released even when an assertion fails.
 */
package ru.pelraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.arch.lifecycle.Lifecycle;
import ru.pelraro.fragments.mailbox.MailsFragment;
import ru.pelraro.fragments.view.quickactions.QuickActionView;
import ru.pelraro.StubbedApplication;
import ru.pelraro.mailapp.MailApplication;
import stubs.StubServer;

/**
 * The app's start as Android makes it: the manifest's application, then its launcher activity,
 * for the signed-in account (added as the run's input) with the stub server as the mail server.
 * It is also the README's start command, and leaves a picture of the window in target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherActivityListsTheInboxFromTheServer() throws Exception {
        // The configured application class must be a MailApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MailApplication);
        StubServer server = StubbedApplication.server;
        try {
            // The account has to exist before the activity is built.
            AccountManager.get(RuntimeEnvironment.getApplication())
                    .addAccountExplicitly(new Account("user@pelraro.example", "com.my.mail"), null, null);
            // setup() drives the activity through create, start and resume, as the RESUMED check
            // confirms.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
            RecyclerView list = ((MailsFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.main_container)).getRecyclerView();
            // Polls at most 100 times, each advancing main-looper time by 50 ms and sleeping 20
            // ms, until three rows are bound.
            for (int i = 0; i < 100 && list.getChildCount() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals(3, list.getChildCount());
            assertTrue(list.getChildAt(0) instanceof QuickActionView);
            // Newest first, row 0 is 103 with subject "Report", and row 2 is 101 with sender "Mail
            // team".
            assertEquals("Report", ((TextView) list.getChildAt(0).findViewById(R.id.subject)).getText().toString());
            assertEquals("Mail team", ((TextView) list.getChildAt(2).findViewById(R.id.sender)).getText().toString());
            screenshot(activity.getWindow().getDecorView(), new File("target/main-activity.png"));
        } finally {
            server.stop();
        }
    }

    static void screenshot(View view, File file) throws Exception {
        // Each side is at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
