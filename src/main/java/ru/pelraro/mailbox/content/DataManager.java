/*
 * Results come back through Callback. The data manager builds a Call that invokes a listener
 * method, and the Callback decides whether to run it by supplying its own listener.
 * FragmentAccessEvent, for one, runs it only while its fragment is added.
 */
package ru.pelraro.mailbox.content;

/**
 * The app's access to its mailbox data.
 */
public interface DataManager {

    long getCurrentFolderId();

    /**
     * Asks the server for the account's filter; the listener gets null when it has no such filter.
     */
    void getFilter(String id, String account, Callback<GetFilterListener> callback);

    /**
     * Hands a call to a listener, e.g. only while the screen that made the request is there.
     */
    interface Callback<T> {
        void handle(Call<T> call);
    }

    /**
     * Wraps the listener method to run with its arguments, so the Callback only has to supply the
     * listener.
     */
    interface Call<T> {
        void call(T listener);
    }

    /**
     * Puts the message into the queue of messages to send; the listener is told once it is there.
     */
    void addMessageToQueueForSending(SendMessagePersistParamsImpl persistParams, Callback<SendMessageListener> callback);

    /**
     * onSuccess gets back the persist params it was given, so the caller can tell which message
     * was queued.
     */
    interface SendMessageListener {
        void onSuccess(SendMessagePersistParamsImpl persistParams);

        void onError();
    }

    /**
     * Told when a list load ends: the number of new mails, or why it failed and whether the device
     * was connected then.
     */
    interface HeaderEventListener {
        void onSuccess(long newCount);

        void onError(HeaderEventError error, boolean hasInternetConnection);
    }

    interface OnCompleteListener {
        void onCompleted();
    }

    interface GetFilterListener {
        void onSuccess(Filter filter);

        void onError();
    }
}
