/*
 * A started service that sends one queued message per start. sendMessage passes only the queue
 * row's id. onStartCommand loads that row from the send_message table through the database helper
 * and submits a SendMessageRequest to the data manager. The request posts the message to
 * cgi-bin/sendmsg and deletes the row once the server has answered; the completion listener then
 * stops the service for that start.
 */
package ru.pelraro.mailapp.service.sendmessage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.server.Authorization;
import ru.pelraro.mailbox.cmd.server.MailAuthorization;
import ru.pelraro.mailbox.cmd.server.NetworkCommand;
import ru.pelraro.mailbox.cmd.server.SimpleServerRequest;
import ru.pelraro.mailbox.cmd.server.UrlPath;
import ru.pelraro.mailbox.content.MailDatabaseHelper;
import ru.pelraro.mailbox.content.SendMessagePersistParamsImpl;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * Sends messages of the queue (the send_message table) to the server, which keeps them in the
 * account's Sent folder; a message the server took leaves the queue.
 */
public class SendMailService extends Service {
    private static final String EXTRA_MESSAGE_ID = "message_id";

    public static void sendMessage(Context context, SendMessagePersistParamsImpl persistParams) {
        // Only the id travels in the intent, so the row must already be saved in the queue table
        // when this is called.
        context.startService(new Intent(context, SendMailService.class).putExtra(EXTRA_MESSAGE_ID, persistParams.getId()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        SendMessagePersistParamsImpl message;
        try {
            // An intent without the extra asks for id -1, and a database error crashes the
            // service.
            message = getQueue(this).queryForId(intent.getLongExtra(EXTRA_MESSAGE_ID, -1));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        CommonDataManager.from(this).submitRequest(new SendMessageRequest(this, message), new CommandCompleteListener() {
            @Override
            public void onCommandComplete(Command command) {
                // stopSelf with this start's id stops the service only if no later start has come
                // in, so sends started in the meantime keep it alive.
                stopSelf(startId);
            }
        });
        // The service is not restarted if the process is killed; the row then stays in the queue,
        // since only a completed request deletes it.
        return START_NOT_STICKY;
    }

    private static Dao<SendMessagePersistParamsImpl, Long> getQueue(Context context) throws SQLException {
        return MailDatabaseHelper.from(context).getDao(SendMessagePersistParamsImpl.class);
    }

    @Authorization(type = "LEGACY_MPOP", handler = MailAuthorization.LegacyMpopHandler.class)
    @UrlPath(pathSegments = {"cgi-bin", "sendmsg"})
    static class SendMessageRequest extends SimpleServerRequest<SendMessagePersistParamsImpl> {

        SendMessageRequest(Context context, SendMessagePersistParamsImpl params) {
            super(context, params);
        }

        @Override
        protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
            try {
                // Deleting only after the response keeps an unsent message in the queue; a failed
                // delete is reported as a post-execute failure.
                getQueue(getContext()).delete(getParams());
            } catch (SQLException e) {
                throw new NetworkCommand.PostExecuteException(e);
            }
            return response.getBody();
        }
    }
}
