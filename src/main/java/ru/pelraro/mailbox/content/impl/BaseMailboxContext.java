/*
 * Wraps a given profile without change; getProfile returns that same object, null included.
 */
package ru.pelraro.mailbox.content.impl;

import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;

public class BaseMailboxContext implements MailboxContext {
    private final MailboxProfile mProfile;

    public BaseMailboxContext(MailboxProfile profile) {
        mProfile = profile;
    }

    @Override
    public MailboxProfile getProfile() {
        return mProfile;
    }
}
