/*
 * Subclasses call initPinViews once the view exists and implement onPinEntered; an editor action
 * on the input turns the typed text into a PinCode and passes it there. checkPin reads the stored
 * PIN from SecurityHelper and reports a status to onPinStatusChecked, whose base version clears
 * the field, so overrides must call super. onPinAccepted tells the host that FragmentLocator finds
 * and removes this fragment.
 */
package ru.pelraro.fragments.settings.pin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.util.SecurityHelper;
import ru.pelraro.utils.FragmentLocator;

/**
 * Base of the PIN screens: the pin view and the check of an entered PIN against the stored one.
 * An accepted PIN is told to the host ({@link PinHost}) and the screen leaves.
 */
public abstract class PinFragmentBase extends Fragment {
    private PinView pinView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin, container, false);
    }

    protected void initPinViews() {
        // getView() must already exist, so this is called from onViewCreated or later; before that
        // the PinView constructor would get a null root.
        pinView = new PinView(getView());
        pinView.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A hardware Enter comes down and then up: the PIN is checked once, on the way down.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    onPinEntered(new PinCode(view.getText().toString()));
                }
                // Returning true consumes every editor action, including the key-up that is not
                // checked.
                return true;
            }
        });
        pinView.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the PIN the screen it guards is left too.
                getActivity().finish();
            }
        });
    }

    protected PinView getPinView() {
        return pinView;
    }

    public abstract void onPinEntered(PinCode pinCode);

    protected void checkPin(PinCode pinCode) {
        String pin = SecurityHelper.from(getContext()).getPin();
        if (pin == null) {
            onPinStatusChecked(CheckPinStatus.ERROR);
        } else {
            // The match is exact: "01234" or "1234 " against a stored "1234" gives WRONG_PIN.
            onPinStatusChecked(pin.equals(pinCode.getCode()) ? CheckPinStatus.VALID : CheckPinStatus.WRONG_PIN);
        }
    }

    protected void onPinStatusChecked(CheckPinStatus pinStatus) {
        // Each check clears the digits for the next entry.
        pinView.input.setText("");
    }

    protected void onPinAccepted() {
        // The host is told first, then the fragment removes itself. commit() only schedules the
        // removal, and it must run before the activity saves its state, or it throws
        // IllegalStateException.
        FragmentLocator.locate(getActivity(), PinHost.class).onPinAccepted();
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    protected void onPinCheckError() {
        // Shown when checkPin found no stored PIN to compare with.
        pinView.message.setText(R.string.pin_check_error);
    }

    protected void showWrongPin(WrongPinMessage message) {
        pinView.message.setText(message.getText());
    }

    public abstract String getFragmentTag();
}
