/*
 * Asks for the existing PIN. The entered code goes to checkPin, and the base class answers through
 * onPinStatusChecked.
 */
package ru.pelraro.fragments.settings.pin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ru.pelraro.util.SecurityHelper;

public class ValidatePinFragment extends PinFragmentBase {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initPinViews();
        getPinView().setCancelable(false);
    }

    @Override
    public void onPinEntered(PinCode pinCode) {
        checkPin(pinCode);
    }

    @Override
    protected void onPinStatusChecked(CheckPinStatus pinStatus) {
        // VALID accepts, and ERROR means the check itself failed, so no attempt is counted. Every
        // other status counts as a failed authentication and shows the wrong-PIN message.
        super.onPinStatusChecked(pinStatus);
        if (pinStatus.equals(CheckPinStatus.VALID)) {
            onPinAccepted();
        } else if (pinStatus.equals(CheckPinStatus.ERROR)) {
            onPinCheckError();
        } else {
            SecurityHelper.from(getContext()).onAuthFailed();
            showWrongPin(WrongPinMessage.create(getContext(), 0));
        }
    }

    @Override
    public String getFragmentTag() {
        return "VALIDATE_PIN_FRAGMENT";
    }
}
