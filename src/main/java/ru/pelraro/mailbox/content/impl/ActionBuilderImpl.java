/*
 * Subclasses pass themselves as T, so each with-method stores its setting and returns the concrete
 * builder for chaining. Settings stay on the builder until a subclass's action reads them through
 * the protected getters. One PendingAccessChecker per builder collects the checks and the folder
 * skips.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;

import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.ActionBuilder;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * Base of the action and load builders: the data manager they work for, the mailbox of its active
 * login (or of a custom profile), the access checks they run before starting and the access
 * callback holder and complete listener they hand on.
 */
public abstract class ActionBuilderImpl<T> implements ActionBuilder<T> {

    private final Context mContext;
    private final CommonDataManager mDataManager;
    private final PendingAccessChecker mAccessChecker;
    private MailboxProfile mCustomProfile;
    private AccessCallBackHolder mAccessCallBackHolder;
    private DataManager.Callback<DataManager.OnCompleteListener> mCompleteListener;

    public ActionBuilderImpl(Context context, CommonDataManager dataManager) {
        mContext = context;
        mDataManager = dataManager;
        // Each builder gets its own checker, so folder skips set on one builder do not reach
        // another.
        mAccessChecker = new PendingAccessChecker(context, dataManager);
    }

    @SuppressWarnings("unchecked")
    protected T thisImpl() {
        // This unchecked cast holds only if T is the subclass itself, as in MailsEditor extends
        // ActionBuilderImpl<MailsEditor>.
        return (T) this;
    }

    protected Context getContext() {
        return mContext;
    }

    protected PendingAccessChecker getAccessChecker() {
        return mAccessChecker;
    }

    /**
     * The mailbox of the custom profile if one is given, else of the active login.
     */
    protected MailboxContext getMailboxContext() {
        // Builds a new context on each call and reads the active login each time, so a login
        // change between calls is seen. With no custom profile, the login is whatever
        // getActiveLogin returns, such as null from DefaultDataManagerImpl when no account exists.
        return new BaseMailboxContext(mCustomProfile != null ? mCustomProfile : new MailboxProfile(mDataManager.getActiveLogin()));
    }

    public T withCustomProfile(MailboxProfile profile) {
        mCustomProfile = profile;
        return thisImpl();
    }

    public T withAccessCallBack(AccessCallBackHolder accessCallBackHolder) {
        mAccessCallBackHolder = accessCallBackHolder;
        return thisImpl();
    }

    public T withCompleteListener(DataManager.Callback<DataManager.OnCompleteListener> completeListener) {
        mCompleteListener = completeListener;
        return thisImpl();
    }

    /**
     * The folder's access is not checked before the action starts.
     */
    public T withoutAccessCheck(long folderId) {
        mAccessChecker.skipFolderAccessCheck(folderId);
        return thisImpl();
    }

    protected AccessCallBackHolder getAccessCallBackHolder() {
        return mAccessCallBackHolder;
    }

    protected DataManager.Callback<DataManager.OnCompleteListener> getCmdCompleteListener() {
        return mCompleteListener;
    }
}
