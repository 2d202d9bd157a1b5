// Stand-in server for every server the app talks to (not the real ones): see the class comment.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server, not the real one: one small HTTP server for every server the app talks to (the
 * mail API, Omicron and RB), on 127.0.0.1. Its state is in memory, seeded from
 * stubs/stub-data.json, and each answer is computed from the request and that state (plain JSON).
 * Only the requests the app sends are answered; a path is added by putting a {@link Handler} into
 * {@link #handlers}. The account is the login of the cookie "Mpop" (the sign-in stand-in).
 * Run alone from the project root, with org.json from the android-all jar on the class path:
 * java -cp ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar stubs/StubServer.java PORT
 * Tests start it in-process (stubs/ is a test source root) on a free port.
 */
public class StubServer {

    /** Answers a request of one path; an exception answers 400 with its message. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final String login;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            query = parse(exchange.getRequestURI().getRawQuery());
            form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            login = cookie != null && cookie.startsWith("Mpop=") ? cookie.substring("Mpop=".length()) : null;
        }

        private static Map<String, String> parse(String text) {
            Map<String, String> values = new LinkedHashMap<>();
            if (text != null && !text.isEmpty()) {
                for (String pair : text.split("&")) {
                    String[] nameAndValue = pair.split("=", 2);
                    values.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                            nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
                }
            }
            return values;
        }
    }

    private final JSONObject state;
    public final Map<String, Handler> handlers = new HashMap<>();
    /** The password-protected folders opened by a right login, as "login/folder". */
    private final Set<String> openedFolders = new HashSet<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stub-data.json")), StandardCharsets.UTF_8));
        handlers.put("/mobile/218463", this::rbTranslations);
        handlers.put("/cgi-bin/movemsg", this::moveMessages);
        handlers.put("/cgi-bin/msglist", this::folderPage);
        handlers.put("/cgi-bin/readmsg", this::readMessage);
        handlers.put("/cgi-bin/sendmsg", this::sendMessage);
        handlers.put("/api/v1/config", this::omicronConfiguration);
        handlers.put("/mobile/config", this::rbConfiguration);
        handlers.put("/cgi-bin/folderlogin", this::folderLogin);
        handlers.put("/cgi-bin/filter", this::filter);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Stub server at " + new StubServer(Integer.parseInt(args[0])).getUrl());
    }

    /** The value for the host preferences: http://127.0.0.1:PORT. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Handler handler = handlers.get(exchange.getRequestURI().getPath());
        int code = 404;
        String body = "No such path";
        try {
            if (handler != null) {
                body = String.valueOf(handler.handle(new Request(exchange)));
                code = 200;
            }
        } catch (Exception e) {
            code = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject mailbox(String login) throws JSONException {
        return state.getJSONObject("mailboxes").getJSONObject(login);
    }

    /** The messages of the request's account. */
    public JSONArray messages(String login) throws JSONException {
        return mailbox(login).getJSONArray("messages");
    }

    /** RB translations: the strings of the app build asked for. */
    private Object rbTranslations(Request request) throws JSONException {
        String build = request.query.get("appbuild");
        return new JSONObject().put("appbuild", build)
                .put("translations", state.getJSONObject("rb_translations").getJSONObject(build));
    }

    /** Moves the messages "ids" to "folder"; removes them when remove=1 and confirm=on. */
    private Object moveMessages(Request request) throws JSONException {
        JSONArray messages = messages(request.login);
        List<String> ids = Arrays.asList(request.form.get("ids").split(","));
        boolean remove = "1".equals(request.form.get("remove")) && "on".equals(request.form.get("confirm"));
        long folder = Long.parseLong(request.query.get("folder"));
        int count = 0;
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            if (ids.contains(message.getString("id"))) {
                if (remove) {
                    messages.remove(i);
                } else {
                    message.put("folder", folder);
                }
                count++;
            }
        }
        return new JSONObject().put(remove ? "removed" : "moved", count);
    }

    /** A page of "folder": its messages newest first ("date"), from "offset", at most "limit". */
    private Object folderPage(Request request) throws JSONException {
        String folder = request.query.get("folder");
        if (mailbox(request.login).getJSONObject("folder_passwords").has(folder) && !openedFolders.contains(request.login + "/" + folder)) {
            throw new IllegalStateException("Folder " + folder + " is locked");
        }
        JSONArray messages = messages(request.login);
        List<JSONObject> inFolder = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getLong("folder") == Long.parseLong(folder)) {
                inFolder.add(messages.getJSONObject(i));
            }
        }
        inFolder.sort(Comparator.comparingLong((JSONObject message) -> -message.optLong("date")));
        int offset = Math.min(Integer.parseInt(request.query.get("offset")), inFolder.size());
        int end = Math.min(offset + Integer.parseInt(request.query.get("limit")), inFolder.size());
        return new JSONObject().put("messages", new JSONArray(inFolder.subList(offset, end)));
    }

    /** The message "id" of the account, all it has. */
    private Object readMessage(Request request) throws JSONException {
        JSONArray messages = messages(request.login);
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("id").equals(request.query.get("id"))) {
                return messages.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("No message " + request.query.get("id"));
    }

    /** Keeps the sent message (its form: to, subject, bodies...) in the account's Sent folder (500000). */
    private Object sendMessage(Request request) throws JSONException {
        JSONArray messages = messages(request.login);
        JSONObject message = new JSONObject(request.form).put("id", "s" + messages.length()).put("folder", 500000)
                .put("from", request.login).put("from_email", request.login).put("date", System.currentTimeMillis() / 1000).put("unread", false);
        messages.put(message);
        return new JSONObject().put("id", message.getString("id"));
    }

    /**
     * The Omicron configuration of the first asked "segments" that has one, else of the "segment"
     * given last time, else "default"; with its hash, the data's version and the segment.
     */
    private Object omicronConfiguration(Request request) throws JSONException {
        JSONObject omicron = state.getJSONObject("omicron");
        JSONObject configurations = omicron.getJSONObject("configurations");
        List<String> segments = new ArrayList<>(Arrays.asList(request.query.getOrDefault("segments", "").split(",")));
        segments.add(request.query.getOrDefault("segment", "default"));
        segments.add("default");
        String segment = segments.stream().filter(configurations::has).findFirst().get();
        JSONObject configuration = configurations.getJSONObject(segment);
        return new JSONObject().put("hash", Integer.toHexString(configuration.toString().hashCode()))
                .put("version", omicron.getString("version")).put("segment", segment).put("configuration", configuration);
    }

    /** The RB configuration of the asked "slot". */
    private Object rbConfiguration(Request request) throws JSONException {
        return state.getJSONObject("rb_configurations").getJSONObject(request.query.get("slot"));
    }

    /** Opens the password-protected "folder" when "password" is its password: {"opened": true|false}. */
    private Object folderLogin(Request request) throws JSONException {
        String folder = request.form.get("folder");
        boolean opened = request.form.get("password").equals(mailbox(request.login).getJSONObject("folder_passwords").optString(folder, null));
        if (opened) {
            openedFolders.add(request.login + "/" + folder);
        }
        return new JSONObject().put("opened", opened);
    }

    /** The account's filter "id": {"filter": {...}}, or {} when it has none of that id. */
    private Object filter(Request request) throws JSONException {
        JSONArray filters = mailbox(request.login).getJSONArray("filters");
        for (int i = 0; i < filters.length(); i++) {
            if (filters.getJSONObject(i).getString("id").equals(request.query.get("id"))) {
                return new JSONObject().put("filter", filters.getJSONObject(i));
            }
        }
        return new JSONObject();
    }
}
