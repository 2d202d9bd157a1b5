package ru.pelraro.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.my.mail.R;

/**
 * The launcher screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
