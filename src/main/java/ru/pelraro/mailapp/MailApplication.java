/*
 * On process start, fills the app-wide Locator with factories for the database helper, the data
 * manager, the configuration provider and the tutorial managers. Each factory is keyed by the type
 * other code asks for. Every factory builds its object on the application context, so none holds
 * an activity. The application is the Locator.Holder that hands out this one locator.
 */
package ru.pelraro.mailapp;

import android.app.Application;

import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.impl.DefaultDataManagerImpl;
import ru.pelraro.AppConfigurationProvider;
import ru.pelraro.config.ConfigFactory;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.fragments.mailbox.TutorialManagerProvider;
import ru.pelraro.fragments.tutorial.TutorialManager;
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
        mLocator.register(MailDatabaseHelper.class, new Locator.Factory<MailDatabaseHelper>() {
            @Override
            public MailDatabaseHelper create() {
                return new MailDatabaseHelper(MailApplication.this);
            }
        });
        mLocator.register(CommonDataManager.class, new Locator.Factory<CommonDataManager>() {
            @Override
            public CommonDataManager create() {
                // Registered under CommonDataManager, so code asking for that type gets a
                // DefaultDataManagerImpl.
                return new DefaultDataManagerImpl(MailApplication.this);
            }
        });
        LaunchCounter.countLaunch(this);
        mLocator.register(AppConfigurationProvider.class, new Locator.Factory<AppConfigurationProvider>() {
            @Override
            public AppConfigurationProvider create() {
                return new ConfigurationRepository(MailApplication.this, new ConfigFactory(MailApplication.this));
            }
        });
        // Needs the registration just above to have run first, since it asks for the provider that
        // factory makes.
        AppConfigurationProvider.from(this);
        mLocator.register(TutorialManager.class, new Locator.Factory<TutorialManager>() {
            @Override
            public TutorialManager create() {
                return new TutorialManager(MailApplication.this);
            }
        });
        mLocator.register(TutorialManagerProvider.class, new Locator.Factory<TutorialManagerProvider>() {
            @Override
            public TutorialManagerProvider create() {
                return new TutorialManagerProvider(MailApplication.this);
            }
        });
    }

    @Override
    public Locator getLocator() {
        // Returns the same locator for the whole life of the process; it is created with the
        // application object.
        return mLocator;
    }
}
