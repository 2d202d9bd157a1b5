/*
 * Checks each entered PIN at once and reacts to the status after the base class has cleared the
 * field. The count of entries left lives in the arguments bundle, so it is kept with the fragment.
 */
package ru.pelraro.fragments.settings.pin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ru.pelraro.util.SecurityHelper;

/**
 * The PIN entry screen. The arguments hold the entries left ("extra_enter_count"): each wrong PIN
 * takes one, counts a failed attempt and tells how many are left.
 */
public class PinFragmentCommon extends PinFragmentBase {
    private static final String EXTRA_ENTER_COUNT = "extra_enter_count";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initPinViews();
    }

    @Override
    public void onPinEntered(PinCode pinCode) {
        checkPin(pinCode);
    }

    @Override
    protected void onPinStatusChecked(CheckPinStatus pinStatus) {
        super.onPinStatusChecked(pinStatus);
        if (pinStatus.equals(CheckPinStatus.VALID)) {
            onPinAccepted();
        } else if (pinStatus.equals(CheckPinStatus.ERROR)) {
            onPinCheckError();
        } else {
            SecurityHelper.from(getContext()).onAuthFailed();
            // The fragment must be created with arguments, or getArguments() is null here; a
            // missing key reads as 0. With 3 left, a wrong PIN stores and shows 2; 1 becomes 0 and
            // the plain wrong-PIN text shows; 0 stays at 0.
            int entriesLeft = Math.max(getArguments().getInt(EXTRA_ENTER_COUNT) - 1, 0);
            getArguments().putInt(EXTRA_ENTER_COUNT, entriesLeft);
            showWrongPin(WrongPinMessage.create(getContext(), entriesLeft));
        }
    }

    @Override
    public String getFragmentTag() {
        return "ENTER_PIN_FRAGMENT";
    }
}
