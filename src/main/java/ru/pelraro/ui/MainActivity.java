package ru.pelraro.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.my.mail.R;

import ru.pelraro.fragments.settings.pin.PinHost;
import ru.pelraro.fragments.mailbox.MailsFragment;

/**
 * The launcher screen: the mail list of the signed-in account's Inbox.
 */
public class MainActivity extends FragmentActivity implements PinHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MailsFragment()).commit();
        }
    }

    @Override
    public void onPinAccepted() {
        // Whoever waits on this screen learns that the PIN was accepted.
        setResult(RESULT_OK);
    }
}
