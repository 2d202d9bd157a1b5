package ru.pelraro.mailapp;

import android.app.Application;

import ru.pelraro.utils.Locator;

/**
 * Creates the app's {@link Locator} and registers the singletons it serves.
 */
public class MailApplication extends Application implements Locator.Holder {
    private final Locator mLocator = new Locator();

    @Override
    public Locator getLocator() {
        return mLocator;
    }
}
