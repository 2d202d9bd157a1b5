/*
 * Same fingerprint wiring as the PIN entry screen, but on top of ValidatePinFragment, so a typed
 * PIN is still checked against the stored one through checkPin. Fingerprint success calls
 * onPinAccepted. A fingerprint failure is recorded with SecurityHelper, shown to the user and
 * logged, and an unavailable fingerprint only shows a notice. The helper is started in onResume,
 * stopped in onPause, and holds this fragment as listener from attach to detach.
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

public class FingerprintValidatePinFragment extends ValidatePinFragment implements FingerprintListener {

    private FingerprintHelper fingerprintHelper = new FingerprintHelper();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to the helper together with the RequestCode, so it can tell which of
        // its own requests was answered.
        fingerprintHelper.handlePermissionResult(getActivity(), RequestCode.from(requestCode), permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call runs ValidatePinFragment's setup, initPinViews and the non-cancelable pin
        // view, before the fingerprint button is bound.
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
        // Without this reset the helper would keep a reference to a detached fragment and could
        // call onPinAccepted on it.
        fingerprintHelper.attachListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here and stopping in onPause means a fingerprint is only accepted while this
        // screen is visible.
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
        // The failure counts against the same counter as a wrong PIN in ValidatePinFragment.
        SecurityHelper.from(getContext()).onAuthFailed();
        fingerprintHelper.showMessage(getActivity(), getResources().getString(com.my.mail.R.string.pin_fingerptint_auth_fail));
        ContextWrapper analyticsContext;
        // A NoOpAnalyticsContext is used when the fragment is not added, and the check below then
        // drops the "PinEnter_Action" event.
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
        fingerprintHelper.showUnavailable(getActivity());
    }
}
