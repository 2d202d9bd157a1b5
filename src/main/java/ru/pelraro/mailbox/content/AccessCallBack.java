/*
 * Serializable, so a queued callback can be saved with its holder's state. Subclasses throw
 * AccessibilityException from access when the folder can't be reached.
 */
package ru.pelraro.mailbox.content;

import java.io.Serializable;

/**
 * Something that needs access to a folder: {@link #access} runs it. When that access is denied
 * it is told so and may be queued by an {@link AccessProcessor}, which runs it again later.
 */
public abstract class AccessCallBack implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void access(AccessCallBackHolder accessCallBackHolder) throws AccessibilityException;

    public void onAccessDenied() {
    }
}
