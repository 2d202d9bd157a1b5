/*
 * PIN entry screen that also accepts a fingerprint. A FingerprintHelper follows the fragment's
 * lifecycle: it gets the fragment as listener on attach and loses it on detach, binds the button
 * once the view exists, and runs only between onResume and onPause. Its outcomes come back through
 * FingerprintListener. Success takes the same onPinAccepted path as a correct PIN, failure counts
 * as a failed authentication, shows a message and logs an analytics event, and an unavailable
 * fingerprint only shows a notice.
 */
package ru.pelraro.fragments.settings.pin;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.analytics.NoOpAnalyticsContext;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.util.SecurityHelper;

public class FingerprintEnterPinFragment extends PinFragmentCommon implements FingerprintListener {

    private FingerprintHelper fingerprintHelper = new FingerprintHelper();

    /**
     * The count goes into the arguments bundle under "extra_enter_count" rather than a field, so
     * it is still there when the system recreates the fragment from its arguments.
     */
    public static PinFragmentBase newInstance(int pinEnterValidCount) {
        PinFragmentBase pinFragmentCommon = new FingerprintEnterPinFragment();

        Bundle args = new Bundle();
        args.putInt("extra_enter_count", pinEnterValidCount);
        pinFragmentCommon.setArguments(args);
        return pinFragmentCommon;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are not read here; they are converted to a RequestCode and passed on
        // so the helper can act on the request it made.
        fingerprintHelper.handlePermissionResult(getActivity(), RequestCode.from(requestCode), permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View fingerprintButton = view.findViewById(com.my.mail.R.id.fingerprint_button);
        fingerprintHelper.bindButton(fingerprintButton);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fingerprintHelper.attachListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps the helper from calling back into a fragment that no longer
        // has an activity.
        fingerprintHelper.attachListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop in onPause, so the helper only listens while the screen is in the
        // foreground.
        fingerprintHelper.start(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintHelper.stop();
    }

    @Override
    public void onFingerprintSuccess() {
        onPinAccepted();
    }

    @Override
    @Analytics
    public void onFingerprintFailed() {
        // A failed fingerprint is reported to SecurityHelper in the same way as a wrong PIN.
        SecurityHelper.from(getContext()).onAuthFailed();
        fingerprintHelper.showMessage(getActivity(), getResources().getString(com.my.mail.R.string.pin_fingerptint_auth_fail));
        // When the fragment is not added, a NoOpAnalyticsContext stands in, and the instanceof
        // check below then skips logging. The "PinEnter_Action" event with Result=Failed is
        // therefore sent only while the fragment has an activity.
        ContextWrapper analyticsContext;
        if (isAdded()) {
            analyticsContext = getActivity();
        } else {
            analyticsContext = new NoOpAnalyticsContext();
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Result", "Failed");
        if (!(analyticsContext instanceof NoOpAnalyticsContext)) {
            AnalyticsTracker.from(analyticsContext).logEvent("PinEnter_Action", params);
        }
    }

    @Override
    public void onFingerprintUnavailable() {
        // A missing or unusable sensor is no authentication attempt: the user is only told.
        fingerprintHelper.showUnavailable(getActivity());
    }
}
