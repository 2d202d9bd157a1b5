/*
 * onExecute makes a fresh Authorization handler and has send build and run one HttpURLConnection.
 * It then hands the Response to the processor from getResponseProcessor, with the delegate from
 * getCustomDelegate; subclasses override these and onPostExecuteRequest to change how an answer is
 * read. Every annotation is read from the runtime class with getAnnotation, so it must sit on the
 * concrete command class itself. Only the code and, for a 200, the body text reach the processor.
 */
package ru.pelraro.mailbox.cmd.server;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.util.log.Log;
import ru.pelraro.utils.AssetUtils;

/**
 * Makes a command's request from its annotations and params: the host of {@link HostSettings}
 * (the mail API host without it), the path of {@link UrlPath}, the {@link Param} fields of the
 * params and their superclasses (GET into the query, POST into a form body), the authorization of
 * {@link Authorization}. The answer is turned into a status by the {@link ResponseProcessor}; an
 * OK status carries what {@link #onPostExecuteRequest} gives, and a failed connection is an ERROR.
 */
public abstract class ServerCommandBase<P extends ServerRequestParams, R> extends ServerCommand<P, R> {
    private final Log mLog = Log.getLog(getClass());
    private final Context mContext;

    public ServerCommandBase(Context context, P params) {
        super(params);
        // The application context is kept instead of the one given, so a running command holds no
        // screen's context.
        mContext = context.getApplicationContext();
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandParams params) {
        // Requests run on the executor the params give for the key NETWORK.
        return params.getSingleCommandExecutor("NETWORK");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CommandStatus<R> onExecute(CommandParams params) {
        try {
            Authorization authorization = getClass().getAnnotation(Authorization.class);
            // A new handler is made for every run through its no-argument constructor. Without
            // Authorization there is no handler, and the connection gets no authorization.
            Authorization.Handler handler = authorization == null ? null
                    : authorization.handler().getDeclaredConstructor().newInstance();
            NetworkCommand.Response response = send(handler);
            CommandStatus<?> status = getResponseProcessor(response, handler, getCustomDelegate()).process();
            mLog.d("Answer " + response.getCode() + ": " + status);
            // Unchecked: the OK status holds whatever onPostExecuteRequest returned, so a subclass
            // must return an R there. The default returns the body String, which fits only R =
            // String, as in SimpleServerRequest.
            return (CommandStatus<R>) status;
        } catch (IOException e) {
            // A failed connect, body write or read becomes an ERROR status instead of an
            // exception.
            mLog.e("Request failed", e);
            return new CommandStatus.ERROR<>();
        } catch (ReflectiveOperationException e) {
            // A handler class that can't be built, or a getter that can't be called, throws
            // instead of giving a status.
            throw new IllegalStateException(e);
        }
    }

    protected NetworkCommand.Delegate getCustomDelegate() {
        return new ServerDelegate();
    }

    protected ResponseProcessor getResponseProcessor(NetworkCommand.Response response, Authorization.Handler handler, NetworkCommand.Delegate delegate) {
        // An anonymous subclass, because ResponseProcessor is abstract.
        return new ResponseProcessor(response, delegate) {
        };
    }

    /**
     * The data of the OK status: the answer's text unless a command reads it.
     */
    protected Object onPostExecuteRequest(NetworkCommand.Response response) throws NetworkCommand.PostExecuteException {
        return response.getBody();
    }

    private NetworkCommand.Response send(Authorization.Handler handler) throws IOException, ReflectiveOperationException {
        Uri.Builder url = Uri.parse(getHost()).buildUpon();
        // Throws NullPointerException when the command class has no UrlPath. Segments are appended
        // in order and each is encoded, so a slash inside one is escaped and does not start a new
        // segment.
        for (String segment : getClass().getAnnotation(UrlPath.class).pathSegments()) {
            url.appendPath(segment);
        }
        // Collects the POST params as a query string, whose encoded form becomes the request body.
        Uri.Builder form = new Uri.Builder();
        // Walks from the params' class up to Object, so Param fields of superclasses are sent too.
        for (Class<?> type = getParams().getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Param param = field.getAnnotation(Param.class);
                Object value = param == null ? null : getValue(field, param);
                // Fields without Param and null values are skipped; anything else is sent as
                // String.valueOf, e.g. a long 5 as "5".
                if (value != null) {
                    (param.method() == HttpMethod.GET ? url : form).appendQueryParameter(param.name(), String.valueOf(value));
                }
            }
        }
        mLog.d("Request " + url.build());
        HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try {
            // Authorization comes before the body is written, because request properties can't be
            // set once getOutputStream has connected.
            if (handler != null) {
                handler.authorize(connection, getParams().getMailboxContext());
            }
            // Null when no POST param had a value; the request then stays a GET with all its
            // params in the URL.
            String body = form.build().getEncodedQuery();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // The body is read only for a 200. Other codes give a null body, since getInputStream
            // throws for error codes.
            return new NetworkCommand.Response(code, code == HttpURLConnection.HTTP_OK ? AssetUtils.readAsString(connection.getInputStream()) : null);
        } finally {
            // Runs even when writing or reading fails, so the connection is always released.
            connection.disconnect();
        }
    }

    private String getHost() {
        HostSettings settings = getClass().getAnnotation(HostSettings.class);
        // E.g. without HostSettings the key is host_mail_api and the default is the mail API
        // scheme and host from resources, joined by "://". A stored preference replaces both.
        String name = settings == null ? "mail_api" : settings.name();
        int scheme = settings == null ? com.my.mail.R.string.mail_api_default_scheme : settings.defaultScheme();
        int host = settings == null ? com.my.mail.R.string.mail_api_default_host : settings.defaultHost();
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("host_" + name, mContext.getString(scheme) + "://" + mContext.getString(host));
    }

    private Object getValue(Field field, Param param) throws ReflectiveOperationException {
        if (param.useGetter()) {
            // The name slot gives getSlot; an empty name throws StringIndexOutOfBoundsException
            // here.
            String getter = param.getterName().isEmpty()
                    ? "get" + Character.toUpperCase(param.name().charAt(0)) + param.name().substring(1)
                    : param.getterName();
            // getMethod finds only public methods, inherited ones included.
            return getParams().getClass().getMethod(getter).invoke(getParams());
        }
        // Needed to read private fields such as mSlot. Static fields are read the same way, with
        // the object ignored.
        field.setAccessible(true);
        return field.get(getParams());
    }

    /**
     * The delegate of an answered request: an OK status with {@link #onPostExecuteRequest}'s data,
     * an ERROR when that can't read the answer.
     */
    public class ServerDelegate implements NetworkCommand.Delegate {
        /**
         * The class is inner, not static, so this calls the owning command's onPostExecuteRequest,
         * overrides included.
         */
        @Override
        public CommandStatus<?> onResponseOk(NetworkCommand.Response response) {
            try {
                return new CommandStatus.OK<>(onPostExecuteRequest(response));
            } catch (NetworkCommand.PostExecuteException e) {
                mLog.e("Unable to read the answer", e);
                return new CommandStatus.ERROR<>();
            }
        }
    }
}
