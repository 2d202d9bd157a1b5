/*
 * Looks up the three child views once from the given root. The fields are package-private, so the
 * PIN fragments in this package use them directly.
 */
package ru.pelraro.fragments.settings.pin;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.my.mail.R;

/**
 * The pin view of a PIN screen: the digits field, its message line and the cancel button.
 */
public class PinView {
    final EditText input;
    final TextView message;
    final View cancelButton;

    PinView(View root) {
        input = root.findViewById(R.id.pin_input);
        message = root.findViewById(R.id.pin_message);
        cancelButton = root.findViewById(R.id.pin_cancel);
    }

    public void setCancelable(boolean cancelable) {
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        cancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }
}
