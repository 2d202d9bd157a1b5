package ru.pelraro.mailapp;

import android.app.Application;

import ru.pelraro.AppConfigurationProvider;
import ru.pelraro.config.ConfigFactory;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.util.LaunchCounter;
import ru.pelraro.utils.Locator;

/**
 * Creates the app's {@link Locator} and registers the singletons it serves. Each start counts a
 * launch and creates the configuration repository.
 */
public class MailApplication extends Application implements Locator.Holder {
    private final Locator mLocator = new Locator();

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchCounter.countLaunch(this);
        mLocator.register(AppConfigurationProvider.class, new Locator.Factory<AppConfigurationProvider>() {
            @Override
            public AppConfigurationProvider create() {
                return new ConfigurationRepository(MailApplication.this, new ConfigFactory(MailApplication.this));
            }
        });
        AppConfigurationProvider.from(this);
    }

    @Override
    public Locator getLocator() {
        return mLocator;
    }
}
