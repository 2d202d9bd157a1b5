/*
 * An immutable value: every field is final and set by the one constructor, with getters only.
 * Since the date is in seconds, multiply by 1000 to get Java's millisecond times, e.g. 1 becomes
 * 1000.
 */
package ru.pelraro.mailbox.content;

/**
 * What the server tells of a message to answer it: where replies go, its subject, sender, date
 * (seconds) and HTML body.
 */
public class MailMessageContent {
    private final String mReplyTo;
    private final String mSubject;
    private final String mFrom;
    private final long mDate;
    private final String mBodyHtml;

    public MailMessageContent(String replyTo, String subject, String from, long date, String bodyHtml) {
        mReplyTo = replyTo;
        mSubject = subject;
        mFrom = from;
        mDate = date;
        mBodyHtml = bodyHtml;
    }

    public String getReplyTo() {
        return mReplyTo;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getFrom() {
        return mFrom;
    }

    public long getDate() {
        return mDate;
    }

    public String getBodyHtml() {
        return mBodyHtml;
    }
}
