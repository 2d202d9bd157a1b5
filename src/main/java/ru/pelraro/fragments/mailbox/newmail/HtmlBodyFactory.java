/*
 * A single-constant enum that carries one HeaderFactory and builds the reply HTML from three
 * inputs: the user's text in a PlainBody, a header string in an AttachMetadata, and the replied-to
 * content. getBodyHtml reads the wrappers' private fields directly, which works because they are
 * nested in this enum.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import ru.pelraro.mailbox.content.MailMessageContent;

/**
 * Makes the HTML body of a message written as an answer: the plain text as HTML, then the original
 * quoted under a line of its date and its sender.
 */
public enum HtmlBodyFactory {
    FILLED_WITH_WEBVIEW_MAIL_FRAGMENT_EXISTING_REPLY(new HeaderFactory());

    private final HeaderFactory mHeaderFactory;

    HtmlBodyFactory(HeaderFactory headerFactory) {
        mHeaderFactory = headerFactory;
    }

    public HeaderFactory getHeaderFactory() {
        return mHeaderFactory;
    }

    /**
     * The date is written in the given locale.
     */
    public String getBodyHtml(Context context, PlainBody body, String account, Locale locale, MailMessageContent content,
                              AttachMetadata metadata) {
        // getDate() is treated as seconds. A value of 60 becomes new Date(60000), one minute past
        // the epoch, and is formatted as a long date with a short time in the given locale.
        String date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(new Date(content.getDate() * 1000));
        // The user's text and the date line are HTML-escaped. Newlines become <br> only after
        // escaping, so the tags survive: "a<b\nc" gives "<div>a&lt;b<br>c</div>". The original's
        // HTML goes into the blockquote unescaped.
        return "<div>" + TextUtils.htmlEncode(body.mText).replace("\n", "<br>") + "</div><br><div>"
                + TextUtils.htmlEncode(date + ", " + metadata.mInfo) + ":</div><blockquote>" + content.getBodyHtml() + "</blockquote>";
    }

    /**
     * Makes what the line over the quoted original tells of it.
     */
    public static class HeaderFactory {
        public String createAttachInfo(Context context, MailMessageContent content) {
            // The header names only the sender, as getFrom returns it.
            return content.getFrom();
        }
    }

    public static class AttachMetadata {
        private final String mInfo;

        private AttachMetadata(String info) {
            mInfo = info;
        }

        public static AttachMetadata of(String info) {
            return new AttachMetadata(info);
        }
    }

    public static class PlainBody {
        private final String mText;

        private PlainBody(String text) {
            mText = text;
        }

        public static PlainBody of(String text) {
            return new PlainBody(text);
        }
    }
}
