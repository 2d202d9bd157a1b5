/*
 * start looks up the system fingerprint service; if it has hardware and enrolled fingerprints,
 * start begins authentication, keeps the CancellationSignal and shows the bound button. stop
 * cancels that signal and hides the button. Results go to the single attached listener, so
 * attachListener and bindButton must be called before start. handlePermissionResult starts
 * listening when the fingerprint permission request comes back granted.
 */
package ru.pelraro.fragments.settings.pin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Toast;

import com.my.mail.R;

import ru.pelraro.ui.RequestCode;

/**
 * Stand-in for the fingerprint sensor (the device is not rebuilt): it goes through
 * android.hardware.fingerprint.FingerprintManager, whose Robolectric shadow is the device. It
 * listens from start to stop and tells the attached listener; the bound button shows while it
 * listens.
 */
public class FingerprintHelper {
    private FingerprintListener listener;
    private View button;
    private CancellationSignal cancellationSignal;

    public void handlePermissionResult(Activity activity, RequestCode requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] decides. An empty array, as Android delivers for an interrupted
        // request, starts nothing.
        if (requestCode == RequestCode.FINGERPRINT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start(activity);
        }
    }

    public void bindButton(View button) {
        this.button = button;
    }

    public void attachListener(FingerprintListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // A missing service, no hardware or no enrolled fingerprints all end in
        // onFingerprintUnavailable, and the button is left as it was.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            listener.onFingerprintUnavailable();
            return;
        }
        // stop cancels through this field; a non-null field is what marks listening as active.
        cancellationSignal = new CancellationSignal();
        // No crypto object, no flags and a null handler, so the framework delivers the callbacks
        // on the main thread.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // After a success the sensor stops on its own, but the signal and the button stay
                // until stop is called.
                listener.onFingerprintSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger reports a failure while authentication keeps listening.
                // Errors, including the one a cancel triggers, reach no listener method.
                listener.onFingerprintFailed();
            }
        }, null);
        button.setVisibility(View.VISIBLE);
    }

    public void stop() {
        // Does nothing unless start got as far as authenticating, so calling it twice, or before
        // start, changes nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            button.setVisibility(View.GONE);
        }
    }

    public void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showUnavailable(Activity activity) {
        // Both messages are short toasts; this one takes its text from resources, showMessage
        // takes any given text.
        Toast.makeText(activity, R.string.pin_fingerprint_unavailable, Toast.LENGTH_SHORT).show();
    }
}
