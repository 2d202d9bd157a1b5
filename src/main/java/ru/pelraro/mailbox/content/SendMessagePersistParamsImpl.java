/*
 * One object serves two roles. ORMLite stores its annotated fields as a send_message row, and the
 * request layer sends the fields marked with Param as POST parameters named in the annotation.
 * Fields without Param, such as sender, login, send date and the enums, are only stored. The login
 * column also decides the account, because the mailbox context is rebuilt from it on every call.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.pelraro.mailbox.cmd.sendmessage.SendMessageReason;
import ru.pelraro.mailbox.cmd.sendmessage.SendMessageType;
import ru.pelraro.mailbox.cmd.server.HttpMethod;
import ru.pelraro.mailbox.cmd.server.Param;
import ru.pelraro.mailbox.cmd.server.ServerRequestParams;
import ru.pelraro.mailbox.content.impl.BaseMailboxContext;

/**
 * A message queued for sending: a row of the send_message table until the server has it, and the
 * params of the request that sends it for its login.
 */
@DatabaseTable(tableName = "send_message")
public class SendMessagePersistParamsImpl extends ServerRequestParams {
    /**
     * ORMLite assigns this on insert and writes it back into the object, so the object handed on
     * after a successful queue insert carries its row id.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private long mId;
    /**
     * Stored only; the outgoing request carries no sender parameter from this field.
     */
    @DatabaseField(columnName = "sender")
    private String mFrom;
    @DatabaseField(columnName = "recipient")
    @Param(method = HttpMethod.POST, name = "to")
    private String mTo;
    /**
     * Must be set before the request runs: getMailboxContext reads it each time, and a null login
     * gives a profile whose login is null.
     */
    @DatabaseField(columnName = "login")
    private String mLogin;
    @DatabaseField(columnName = "cc")
    @Param(method = HttpMethod.POST, name = "cc")
    private String mCc;
    @DatabaseField(columnName = "bcc")
    @Param(method = HttpMethod.POST, name = "bcc")
    private String mBcc;
    @DatabaseField(columnName = "subject")
    @Param(method = HttpMethod.POST, name = "subject")
    private String mSubject;
    @DatabaseField(columnName = "body_plain")
    @Param(method = HttpMethod.POST, name = "body_plain")
    private String mMessageBodyPlain;
    @DatabaseField(columnName = "body_html")
    @Param(method = HttpMethod.POST, name = "body_html")
    private String mMessageBodyHtml;
    @DatabaseField(columnName = "send_date")
    private long mSendDate;
    @DatabaseField(columnName = "html_body_factory")
    private String mHtmlBodyFactory;
    /**
     * ORMLite's default enum handling stores enum columns by constant name.
     */
    @DatabaseField(columnName = "transaction_category")
    private MailItemTransactionCategory mTransactionCategory;
    @DatabaseField(columnName = "send_message_type")
    private SendMessageType mSendMessageType;
    @DatabaseField(columnName = "send_message_reason")
    private SendMessageReason mSendMessageReason;
    /** The message this one answers. */
    @DatabaseField(columnName = "sending_mode_message_id")
    @Param(method = HttpMethod.POST, name = "reply_to_id")
    private String mSendingModeMessageId;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads, and outside code uses
     * createInstance. The superclass gets null here; the mailbox context comes from the override
     * below, built from mLogin.
     */
    SendMessagePersistParamsImpl() {
        super(null);
    }

    public static SendMessagePersistParamsImpl createInstance() {
        return new SendMessagePersistParamsImpl();
    }

    @Override
    public MailboxContext getMailboxContext() {
        // Builds a new profile and context on each call, so a later setLogin changes the account
        // of the next request.
        return new BaseMailboxContext(new MailboxProfile(mLogin));
    }

    public long getId() {
        return mId;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public void setLogin(String login) {
        mLogin = login;
    }

    public void setCc(String cc) {
        mCc = cc;
    }

    public void setBcc(String bcc) {
        mBcc = bcc;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setMessageBodyPlain(String messageBodyPlain) {
        mMessageBodyPlain = messageBodyPlain;
    }

    public void setMessageBodyHtml(String messageBodyHtml) {
        mMessageBodyHtml = messageBodyHtml;
    }

    public void setSendDate(long sendDate) {
        mSendDate = sendDate;
    }

    public void setHtmlBodyFactory(String htmlBodyFactory) {
        mHtmlBodyFactory = htmlBodyFactory;
    }

    public void setTransactionCategory(MailItemTransactionCategory transactionCategory) {
        mTransactionCategory = transactionCategory;
    }

    public void setSendMessageType(SendMessageType sendMessageType) {
        mSendMessageType = sendMessageType;
    }

    public void setSendMessageReason(SendMessageReason sendMessageReason) {
        mSendMessageReason = sendMessageReason;
    }

    public void setSendingModeMessageId(String sendingModeMessageId) {
        mSendingModeMessageId = sendingModeMessageId;
    }
}
