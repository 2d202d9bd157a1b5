/*
 * Sends a chosen smart reply to a message in asynchronous steps. sendReply loads the original
 * message's content with MessageContentCommand and observes the result on the main thread. On
 * success the content becomes send parameters (reply-to recipient, subject, plain and HTML bodies)
 * queued through DataManager, and when the queue calls back through handle, SendMailService sends
 * them. Load failures are logged and shown as a toast.
 */
package ru.pelraro.mailapp.service

import android.content.Context
import android.widget.Toast
import com.my.mail.R
import ru.pelraro.fragments.mailbox.newmail.FilledMailFragment
import ru.pelraro.fragments.mailbox.newmail.HtmlBodyFactory
import ru.pelraro.mailapp.service.sendmessage.SendMailService
import ru.pelraro.mailbox.arbiter.ArbiterHolder
import ru.pelraro.mailbox.cmd.CommandThreads
import ru.pelraro.mailbox.cmd.CommandFuture
import ru.pelraro.mailbox.cmd.MessageContentCommand
import ru.pelraro.mailbox.cmd.sendmessage.SendMessageReason
import ru.pelraro.mailbox.cmd.sendmessage.SendMessageType
import ru.pelraro.mailbox.cmd.server.CommandStatus
import ru.pelraro.mailbox.cmd.server.RequestInitiator
import ru.pelraro.mailbox.content.DataManager
import ru.pelraro.mailbox.content.DataManager.Call
import ru.pelraro.mailbox.content.DataManager.Callback
import ru.pelraro.mailbox.content.DataManager.SendMessageListener
import ru.pelraro.mailbox.content.MailItemTransactionCategory
import ru.pelraro.mailbox.content.MailMessageContent
import ru.pelraro.mailbox.content.MailboxProfile
import ru.pelraro.mailbox.content.SendMessagePersistParamsImpl
import ru.pelraro.mailbox.content.impl.BaseMailboxContext
import ru.pelraro.util.SubjectFormatter
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "SmartChoicesEmailSender")
internal class SmartChoicesEmailSender(val context: Context,
                                     private val dataManager: DataManager,
                                     private val account: String,
                                     private val msgId: String,
                                     private val reply: String) : Callback<SendMessageListener> {
    /**
     * The same factory builds the HTML body and supplies the attachment info, and its name is
     * written into the send params.
     */
    private val htmlBodyFactory: HtmlBodyFactory = HtmlBodyFactory.FILLED_WITH_WEBVIEW_MAIL_FRAGMENT_EXISTING_REPLY

    fun sendReply() {
        // If execute returns null, nothing is observed, and neither the log nor a toast reports
        // it.
        val contentFuture = createSendRequest()
        contentFuture?.observe(CommandThreads.mainThread(), ReplyMessageCallback())
    }

    private inner class ReplyMessageCallback : CommandFuture.Listener<Any> {
        override fun onDone(result: Any?) {
            // Any result other than CommandStatus.OK, including null, goes to onError with no
            // exception; for OK, data is cast to MailMessageContent without a type check.
            if (result is CommandStatus.OK<*>) {
                val mailMessageContent = result.data as MailMessageContent
                val persistParamsImpl = buildPersistParams(mailMessageContent)
                // Passing the outer sender as the callback means the queue answers through handle
                // below, which starts the actual send.
                dataManager.addMessageToQueueForSending(persistParamsImpl, this@SmartChoicesEmailSender)
            } else {
                onError(null)
            }
        }

        override fun onError(error: Exception?) {
            log.e("Failed to get mail message content", error)
            Toast.makeText(context, R.string.failed_to_send_message_from_notification, Toast.LENGTH_LONG)
                    .show()
        }

        /**
         * Cancellation is ignored: no log and no toast.
         */
        override fun onCancelled() {
        }
    }

    private fun createSendRequest(): CommandFuture<Any>? {
        val params = MessageContentCommand.Params(msgId, account)
        // The mailbox context is built only from the account passed in, so the content is loaded
        // for that account.
        val mailboxContext = BaseMailboxContext(MailboxProfile(account))
        val command = MessageContentCommand(context, mailboxContext, params, RequestInitiator.MANUAL)
        return command.execute(ArbiterHolder.from(context))
    }

    private fun buildPersistParams(content: MailMessageContent): SendMessagePersistParamsImpl {
        val persistParams = SendMessagePersistParamsImpl.createInstance()

        persistParams.setFrom(account)
        // The reply goes to the original message's reply-to address with empty cc and bcc, and the
        // account serves as both sender and login.
        persistParams.setTo(content.replyTo)
        persistParams.setLogin(account)
        persistParams.setCc("")
        persistParams.setBcc("")
        // The subject comes from the original through SubjectFormatter, with the localized
        // empty-subject string as its default, then normalized.
        persistParams.setSubject(SubjectFormatter(content.subject)
                .withDefault(context.getString(R.string.mailbox_mailmessage_empty_subject))
                .normalize()
                .build())

        // The HTML body is derived from this same plain text, so both bodies carry the same reply.
        val plainText = FilledMailFragment.createPlainBody(context, reply, account)
        persistParams.setMessageBodyPlain(plainText)

        val htmlText = buildHtmlBody(plainText, content)
        persistParams.setMessageBodyHtml(htmlText)

        persistParams.setSendDate(0)
        persistParams.setHtmlBodyFactory(htmlBodyFactory.name)
        persistParams.setTransactionCategory(MailItemTransactionCategory.NO_CATEGORIES)
        // Marks the send as a smart-reply choice and ties it to the original message through msgId
        // as the sending-mode message id.
        persistParams.setSendMessageType(SendMessageType.SMART_REPLY_CHOICE)
        persistParams.setSendMessageReason(SendMessageReason.NEW_MAIL)
        persistParams.setSendingModeMessageId(msgId)

        return persistParams
    }

    private fun buildHtmlBody(plainText: String, content: MailMessageContent): String {
        // Attachment info is taken from the original content through the factory's header factory.
        val metadata = HtmlBodyFactory.AttachMetadata.of(htmlBodyFactory.headerFactory.createAttachInfo(context, content))
        val body = HtmlBodyFactory.PlainBody.of(plainText)
        val resources = context.resources
        // The HTML is built for the locale of the current resources configuration.
        val locale = resources.configuration.locale
        return htmlBodyFactory.getBodyHtml(context, body, account, locale, content, metadata)
    }

    /**
     * DataManager calls this with the queued result; on success the persisted params are sent
     * through SendMailService using the application context. Queuing errors are dropped without a
     * log or toast, unlike content-load errors.
     */
    override fun handle(call: Call<SendMessageListener>) {
        call.call(object : SendMessageListener {
            override fun onSuccess(persist: SendMessagePersistParamsImpl) {
                SendMailService.sendMessage(context.applicationContext, persist)
            }

            override fun onError() {
            }
        })
    }

    companion object {
        private val log = Log.getLog(SmartChoicesEmailSender::class.java)
    }
}
