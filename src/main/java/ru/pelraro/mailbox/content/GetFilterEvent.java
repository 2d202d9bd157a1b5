/*
 * Loads a filter by id and account through the data manager and hands it to the owning fragment's
 * onQueryComplete. A null filter shows a long toast instead, and errors produce no callback at
 * all.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.my.mail.R;

import ru.pelraro.fragments.mailbox.AccessFragment;

public class GetFilterEvent<T extends AccessFragment & GetFilterEvent.OnCompleteListener> extends FragmentAccessEvent<T, DataManager.GetFilterListener> {

    private static final long serialVersionUID = 2705462689401343970L;

    private final String mId;
    private final String mAccount;

    public GetFilterEvent(T owner, String id, String account) {
        super(owner);
        mId = id;
        mAccount = account;
    }

    @Override
    public void access(AccessCallBackHolder accessCallBackHolder) throws AccessibilityException {
        getDataManagerOrThrow().getFilter(mId, mAccount, this);
    }

    @NonNull
    @Override
    protected DataManager.GetFilterListener getCallHandler(final @NonNull T owner) {
        return new DataManager.GetFilterListener() {
            @Override
            public void onSuccess(Filter filter) {
                Context appContext = getAppContext();
                // The toast needs the application context. If that context is gone, the else
                // branch runs instead and the owner receives null.
                if (filter == null && appContext != null) {
                    Toast.makeText(appContext, appContext.getString(R.string.unable_to_load_filter), Toast.LENGTH_LONG).show();
                } else {
                    owner.onQueryComplete(filter);
                }
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * The owner fragment implements this. It receives a loaded filter, or null when no application
     * context was available to show the toast.
     */
    public interface OnCompleteListener {
        void onQueryComplete(Filter filter);
    }
}
