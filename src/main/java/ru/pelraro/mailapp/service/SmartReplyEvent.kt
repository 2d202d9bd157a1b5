/*
 * Service event for a smart reply chosen on a message. On access it reads the current
 * configuration, and when that asks for it, it unsets the unread flag on the message before
 * handing the reply to SmartChoicesEmailSender. Equality uses only account, message id and reply
 * text, so two events for the same reply compare equal.
 */
package ru.pelraro.mailapp.service

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.mailbox.cmd.MarkOperation
import ru.pelraro.mailbox.content.AccessCallBackHolder
import ru.pelraro.mailbox.content.AccessibilityException
import ru.pelraro.mailbox.content.DataManager
import ru.pelraro.mailbox.content.EditorFactory
import ru.pelraro.mailbox.content.MailboxProfile
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "SmartReplyEvent")
class SmartReplyEvent(
        service: MailServiceImpl,
        val context: Context,
        val dataManager: DataManager,
        val account: String,
        val msgId: String,
        val reply: String
) : MailServiceImpl.BaseServiceEvent(service) {

    @Throws(AccessibilityException::class)
    override fun access(holder: AccessCallBackHolder) {
        log.d("Access started in SmartReplyEvent")
        // The flag is read on each access, so a configuration change applies to the next event
        // handled.
        val shouldMarkRead = ConfigurationRepository.from(context).configuration.notificationSmartRepliesSettings.isShouldMarkRead
        if (shouldMarkRead) {
            // The edit targets only this msgId under the given account's profile, reports
            // completion to this event, uses the holder as access callback and passes the current
            // folder id to withoutAccessCheck.
            EditorFactory.MailsEditorFactory(arrayOf(msgId), emptyList())
                    .edit(service.dataManager)
                    .withCustomProfile(MailboxProfile(account, null))
                    .withCompleteListener(this)
                    .withAccessCallBack(holder)
                    .withoutAccessCheck(service.dataManager.currentFolderId)
                    .mark(MarkOperation.UNREAD_UNSET)
        }
        // The reply is sent whether or not marking was requested.
        sendSmartReply()
        log.d("Access finished in SmartReplyEvent")
    }

    private fun sendSmartReply() {
        SmartChoicesEmailSender(context, dataManager, account, msgId, reply).sendReply()
    }

    /**
     * context and dataManager are left out of the comparison, and hashCode uses the same three
     * fields, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SmartReplyEvent

        if (account != other.account) return false
        if (msgId != other.msgId) return false
        if (reply != other.reply) return false

        return true
    }

    /**
     * Uses the usual 31 multiplier: with field hashes a, m, r the result is (31*a + m)*31 + r,
     * with Int overflow wrapping around.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + msgId.hashCode()
        result = 31 * result + reply.hashCode()
        return result
    }

    companion object {
        private val log = Log.getLog(SmartReplyEvent::class.java)
    }
}
