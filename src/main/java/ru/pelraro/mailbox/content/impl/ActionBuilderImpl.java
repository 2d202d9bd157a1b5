package ru.pelraro.mailbox.content.impl;

import android.content.Context;

import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.ActionBuilder;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * Base of the action and load builders: the data manager they work for, the mailbox of its active
 * login and the access checks they run before starting.
 */
public abstract class ActionBuilderImpl<T> implements ActionBuilder<T> {

    private final Context mContext;
    private final CommonDataManager mDataManager;
    private final PendingAccessChecker mAccessChecker;

    public ActionBuilderImpl(Context context, CommonDataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        mAccessChecker = new PendingAccessChecker(context, dataManager);
    }

    @SuppressWarnings("unchecked")
    protected T thisImpl() {
        return (T) this;
    }

    protected Context getContext() {
        return mContext;
    }

    protected PendingAccessChecker getAccessChecker() {
        return mAccessChecker;
    }

    protected MailboxContext getMailboxContext() {
        return new BaseMailboxContext(new MailboxProfile(mDataManager.getActiveLogin()));
    }

    /**
     * No builder is given an access callback holder yet.
     */
    protected AccessCallBackHolder getAccessCallBackHolder() {
        return null;
    }

    /**
     * No builder is given a complete listener yet.
     */
    protected DataManager.Callback<DataManager.OnCompleteListener> getCmdCompleteListener() {
        return null;
    }
}
