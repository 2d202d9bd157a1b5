/*
 * Serves both as the callback retried on denied access and as the Callback passed to DataManager,
 * so one object starts an access and delivers its result. The owner is transient, so after a
 * restore it is null: getAppContext gives null, getDataManagerOrThrow throws and handle drops
 * calls.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;
import android.support.annotation.NonNull;

import ru.pelraro.fragments.mailbox.AccessFragment;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * An access started by a fragment, whose answer reaches the fragment only while it is added. The
 * fragment is not kept when the event is saved.
 */
public abstract class FragmentAccessEvent<T extends AccessFragment, L> extends AccessCallBack implements DataManager.Callback<L> {

    private static final long serialVersionUID = 1L;

    private final transient T mOwner;

    protected FragmentAccessEvent(T owner) {
        mOwner = owner;
    }

    protected Context getAppContext() {
        // Null when the owner is gone or not attached to a context.
        Context context = mOwner == null ? null : mOwner.getContext();
        return context == null ? null : context.getApplicationContext();
    }

    protected DataManager getDataManagerOrThrow() throws AccessibilityException {
        Context appContext = getAppContext();
        if (appContext == null) {
            throw new AccessibilityException("The fragment that started " + this + " is gone");
        }
        // Taken from the application context, so the manager is not tied to the fragment.
        return CommonDataManager.from(appContext);
    }

    @Override
    public void handle(DataManager.Call<L> call) {
        // A call made while the fragment is not added, or with no owner, is dropped, not queued.
        if (mOwner != null && mOwner.isAdded()) {
            call.call(getCallHandler(mOwner));
        }
    }

    /**
     * Gives the listener for the live owner; called only while that owner is added.
     */
    @NonNull
    protected abstract L getCallHandler(@NonNull T owner);
}
