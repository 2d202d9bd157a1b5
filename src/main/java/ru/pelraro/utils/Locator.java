/*
 * register stores one factory per type, and locate makes the instance on the first request and
 * caches it. Both methods are synchronized, so concurrent first requests still produce a single
 * instance per type.
 */
package ru.pelraro.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's singletons, each made by its registered factory on first use. The application holds
 * the one locator; {@link #from(Context)} reaches it from any context.
 */
public class Locator {

    public interface Factory<T> {
        T create();
    }

    public interface Holder {
        Locator getLocator();
    }

    private final Map<Class<?>, Factory<?>> mFactories = new HashMap<>();
    private final Map<Class<?>, Object> mInstances = new HashMap<>();

    public static Locator from(Context context) {
        // The application context must implement Holder, or this cast throws ClassCastException.
        return ((Holder) context.getApplicationContext()).getLocator();
    }

    public synchronized <T> Locator register(Class<T> type, Factory<? extends T> factory) {
        // Registering again replaces the factory, but not an instance that was already made.
        mFactories.put(type, factory);
        return this;
    }

    public synchronized <T> T locate(Class<T> type) {
        Object instance = mInstances.get(type);
        // A cached null counts as not yet made, so a factory that returns null is asked again on
        // every call.
        if (instance == null) {
            Factory<?> factory = mFactories.get(type);
            if (factory == null) {
                // A type with no factory fails at once instead of returning null.
                throw new IllegalArgumentException("Nothing registered for " + type.getName());
            }
            instance = factory.create();
            mInstances.put(type, instance);
        }
        return type.cast(instance);
    }
}
