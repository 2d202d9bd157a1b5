/*
 * Wraps the app's data manager for work done on behalf of notifications. Each piece of that work
 * is a BaseServiceEvent, an AccessCallBack that keeps a reference to the service. When the data
 * manager hands the event a call, the event runs that call with a completion listener that only
 * writes a debug log.
 */
package ru.pelraro.mailapp.service;

import ru.pelraro.mailbox.content.AccessCallBack;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.util.log.Log;

/**
 * Does what the app's notifications ask for, outside any screen, through the app's data manager.
 */
public class MailServiceImpl {
    private static final Log LOG = Log.getLog(MailServiceImpl.class);

    private final CommonDataManager mDataManager;

    public MailServiceImpl(CommonDataManager dataManager) {
        mDataManager = dataManager;
    }

    public CommonDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Something the service does for a notification, started by {@link #access}; it is told when
     * the actions it starts complete.
     */
    public abstract static class BaseServiceEvent extends AccessCallBack implements DataManager.Callback<DataManager.OnCompleteListener> {
        private final MailServiceImpl mService;

        protected BaseServiceEvent(MailServiceImpl service) {
            mService = service;
        }

        protected MailServiceImpl getService() {
            return mService;
        }

        @Override
        public void handle(DataManager.Call<DataManager.OnCompleteListener> call) {
            // The event learns of completion only through this debug log line, which names it by
            // its toString.
            call.call(new DataManager.OnCompleteListener() {
                @Override
                public void onCompleted() {
                    LOG.d("Completed " + BaseServiceEvent.this);
                }
            });
        }
    }
}
