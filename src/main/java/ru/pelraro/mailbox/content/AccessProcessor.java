/*
 * Queued callbacks sit in an ArrayList that is serialized with the processor. The host is
 * transient and must be set again with setHost after a restore; until then
 * isStateGoodEnoughForProblemResolve is false.
 */
package ru.pelraro.mailbox.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.util.log.Log;

/**
 * Keeps the callbacks whose access was denied until the problem is resolved by its host: then
 * they are run again ({@link #retryAccess}) or dropped ({@link #cancelAccess}). The host is not
 * kept when the processor is saved with its screen's state.
 */
public abstract class AccessProcessor<H> implements AccessCallBackHolder, Serializable {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = Log.getLog(AccessProcessor.class);

    private final ArrayList<AccessCallBack> mAccessCallBacks = new ArrayList<>();
    /**
     * Null after deserialization until setHost is called again.
     */
    private transient H mHost;

    public void setHost(H host) {
        mHost = host;
    }

    public H getHost() {
        return mHost;
    }

    protected void addAccessCallback(AccessCallBack accessCallBack) {
        mAccessCallBacks.add(accessCallBack);
    }

    /**
     * Runs the queued callbacks again, in the order they came; one denied again is queued again by
     * whoever is told of that denial.
     */
    protected void retryAccess() {
        // Works on a copy and empties the queue first, so a callback that is denied again and
        // added back during the loop waits for the next retry. It is not run again now, and it is
        // not lost by the clear.
        List<AccessCallBack> accessCallBacks = new ArrayList<>(mAccessCallBacks);
        mAccessCallBacks.clear();
        for (AccessCallBack accessCallBack : accessCallBacks) {
            try {
                accessCallBack.access(this);
            } catch (AccessibilityException e) {
                // A failed retry is only logged; the remaining callbacks still run.
                LOG.e("Access retry failed", e);
            }
        }
    }

    protected void cancelAccess() {
        mAccessCallBacks.clear();
    }

    /**
     * Empties the queue as cancelAccess does, but can be called from outside subclasses.
     */
    public void clear() {
        mAccessCallBacks.clear();
    }

    protected boolean isStateGoodEnoughForProblemResolve() {
        return mHost != null;
    }
}
