/*
 * Drives the PIN validation and PIN entry screens inside a set-up MainActivity under Robolectric.
 * Each test writes the stored PIN to default preferences, adds a fragment to main_container with
 * add(), types into pin_input through enter() and reads pin_message through message().
 * assertAccepted() idles the main looper before it checks the activity result and the fragment's
 * removal. JUnit builds a new instance per test, so every test gets its own activity and
 * controller from the field initialisers.
 */
package ru.pelraro.fragments.settings.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import ru.pelraro.ui.MainActivity;

/**
 * The PIN screens added to MainActivity, with the PIN written to the preferences as the run's input
 * and the fingerprint sensor played by Robolectric's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class PinFragmentsTest {
    /**
     * The fragments read the PIN and the failure counter from these default preferences, and
     * commit() makes each write visible before a fragment is added.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * setup() takes the activity through create, start and resume, so added fragments attach to a
     * resumed host; the controller is kept so a test can pause it.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void validatePinAcceptsTheRightPinAndCountsAWrongOne() {
        preferences.edit().putString("pin", "2580").commit();
        ValidatePinFragment fragment = add(new ValidatePinFragment());
        // The plain validation screen hides its cancel button.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.pin_cancel).getVisibility());

        // A wrong PIN sent with the done action moves the counter from 0 to 1 and shows the error
        // text.
        enter(fragment, "1111");
        assertEquals(1, preferences.getInt("pin_failed_attempts", 0));
        assertEquals("Wrong PIN", message(fragment));
        // RESULT_CANCELED is the result an activity has before anything sets one, so this shows
        // the wrong PIN set no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Enter on a hardware keyboard: down, then up, one check.
        EditText input = fragment.getView().findViewById(R.id.pin_input);
        input.setText("1111");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // One key press counts once: the down and up events together take the counter from 1 to 2,
        // not 3.
        assertEquals(2, preferences.getInt("pin_failed_attempts", 0));

        enter(fragment, "2580");
        // The right PIN is accepted after two failures, and the counter stays at 2 rather than
        // going back to 0.
        assertAccepted(fragment);
        assertEquals(2, preferences.getInt("pin_failed_attempts", 0));
    }

    @Test
    public void aPinCheckWithoutAStoredPinReportsAnError() {
        // No "pin" key is stored here, so the check reports an error instead of counting a failed
        // attempt.
        PinFragmentBase fragment = add(new ValidatePinFragment());
        enter(fragment, "1111");
        assertEquals("The PIN could not be checked", message(fragment));
        assertEquals(0, preferences.getInt("pin_failed_attempts", 0));
    }

    @Test
    public void fingerprintIsAcceptedLikeThePinAndAFailedOneIsCounted() {
        preferences.edit().putString("pin", "2580").commit();
        // Shadow.extract returns the Robolectric shadow behind the activity's FingerprintManager,
        // so hardware and one enrolled fingerprint are set before the fragment reads them.
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        PinFragmentBase enter = add(FingerprintEnterPinFragment.newInstance(3));
        assertEquals(View.VISIBLE, enter.getView().findViewById(R.id.fingerprint_button).getVisibility());
        enter(enter, "1111");
        // newInstance(3) allows three attempts, so one wrong PIN leaves 3 - 1 = 2.
        assertEquals("Wrong PIN. Attempts left: 2", message(enter));
        sensor.authenticationSucceeds();
        assertAccepted(enter);

        PinFragmentBase validate = add(new FingerprintValidatePinFragment());
        // Clearing the log makes entry 0 below the one written by the failed scan.
        ShadowLog.clear();
        sensor.authenticationFails();
        // The wrong PIN on the entry screen and this failed scan each counted one.
        assertEquals(2, preferences.getInt("pin_failed_attempts", 0));
        assertEquals("Fingerprint not recognised", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg.startsWith("PinEnter_Action {Result=Failed}"));

        // The shadow throws IllegalStateException when no authentication is pending, so the catch
        // shows that pausing stopped the listening.
        controller.pause();
        try {
            sensor.authenticationSucceeds();
            fail("the sensor still listens while paused");
        } catch (IllegalStateException expected) {
        }
        assertSame(validate, activity.getSupportFragmentManager().findFragmentByTag("VALIDATE_PIN_FRAGMENT"));
    }

    @Test
    public void noSensorCountsNoFailedAttemptAndSaysSo() {
        // No hardware is declared on the shadow, so neither fragment can use a sensor; pausing and
        // resuming restarts them.
        add(FingerprintEnterPinFragment.newInstance(3));
        add(new FingerprintValidatePinFragment());
        controller.pause().resume();
        assertEquals(0, preferences.getInt("pin_failed_attempts", 0));
        assertEquals("No fingerprint sensor to use", ShadowToast.getTextOfLatestToast());
    }

    /**
     * commitNow() makes getView() usable at once, and the fragment's own tag lets
     * findFragmentByTag locate it later.
     */
    private <T extends PinFragmentBase> T add(T fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, fragment, fragment.getFragmentTag()).commitNow();
        return fragment;
    }

    private static void enter(PinFragmentBase fragment, String pin) {
        EditText input = fragment.getView().findViewById(R.id.pin_input);
        input.setText(pin);
        // Fires the done action on the field directly, the soft-keyboard path next to the hardware
        // Enter keys used in the first test.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String message(PinFragmentBase fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.pin_message)).getText().toString();
    }

    private void assertAccepted(PinFragmentBase fragment) {
        // Runs what acceptance posted to the main looper, so the result code and the fragment's
        // removal are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(fragment.getFragmentTag()));
    }
}
