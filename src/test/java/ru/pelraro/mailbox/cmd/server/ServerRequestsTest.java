/*
 * Runs the server commands against a local stub server and checks both their parsed results and
 * the HTTP requests they send. Each test gets a fresh stub from StubHosts in startStub and stops
 * it in stopStub, so stub state such as the seeded messages never carries over between tests. The
 * fields hold one shared arbiter and a mailbox context for LOGIN, which MoveMessage needs.
 * messages() reads the stub's stored list back as "id:folder" text, so a move can be checked
 * against a single string.
 */
package ru.pelraro.mailbox.cmd.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import ru.pelraro.StubHosts;
import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.CommandParams;
import ru.pelraro.mailbox.cmd.MoveMessageResult;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.impl.BaseMailboxContext;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    /**
     * The account whose messages the stub keeps; the MailboxContext and messages() must use the
     * same login or the moves and the read-back would look at different lists.
     */
    private static final String LOGIN = "user@pelraro.example";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Passed to every execute call; each test blocks on the returned future with get(), so
     * assertions see the finished status.
     */
    private final CommandParams arbiter = ArbiterHolder.getArbiter(context);
    private final MailboxContext mailbox = new BaseMailboxContext(new MailboxProfile(LOGIN));
    private StubServer server;

    @Before
    public void startStub() throws Exception {
        server = StubHosts.start(context);
    }

    @After
    public void stopStub() {
        server.stop();
    }

    @Test
    public void rbTranslationsComeBackAsTheResult() throws Exception {
        CommandStatus<String> status = new RBTranslationsCommand(context).execute(arbiter).get();
        assertTrue(NetworkCommand.statusOK(status));
        // The status data is the raw JSON body, with the translations nested under the
        // "translations" key.
        JSONObject translations = new JSONObject(status.getData()).getJSONObject("translations");
        assertEquals("Inbox", translations.getString("inbox"));
    }

    @Test
    public void moveMessageMovesToTheFolderAndFolderMinusOneDeletes() throws Exception {
        // Moves 101 and 102 to folder 7 while 103 stays in folder 0, giving "101:7 102:7 103:0" in
        // the stub's list order.
        CommandStatus<MoveMessageResult> moved = new MoveMessage(context, new MoveMessage.Params(mailbox, 7, "101", "102")).execute(arbiter).get();
        assertTrue(ServerCommand.statusOK(moved));
        assertTrue(moved.getData() instanceof MoveMessageResult);
        assertEquals("101:7 102:7 103:0", messages());

        // Folder -1 is the delete case: both moved ids vanish from the stub, leaving only "103:0".
        new MoveMessage(context, new MoveMessage.Params(mailbox, -1, "101", "102")).execute(arbiter).get();
        assertEquals("103:0", messages());
    }

    @Test
    public void paramsGoIntoQueryOrFormToTheHostOfThePreference() throws Exception {
        final List<StubServer.Request> requests = new ArrayList<>();
        // Wraps the handler of each path so every request is recorded in call order and then
        // answered by the original handler.
        for (String path : new String[] {"/mobile/218463", "/cgi-bin/movemsg"}) {
            // Reading the original handler before put keeps the wrapper from delegating to itself.
            final StubServer.Handler handler = server.handlers.get(path);
            server.handlers.put(path, request -> {
                requests.add(request);
                return handler.handle(request);
            });
        }
        new RBTranslationsCommand(context).execute(arbiter).get();
        new MoveMessage(context, new MoveMessage.Params(mailbox, 7, "101")).execute(arbiter).get();
        new MoveMessage(context, new MoveMessage.Params(mailbox, -1, "101")).execute(arbiter).get();

        // A static GET param, no form.
        assertEquals("GET", requests.get(0).method);
        assertEquals("{appbuild=25516}", requests.get(0).query.toString());
        assertTrue(requests.get(0).form.isEmpty());
        // POST params in the form, the getters' null values left out.
        assertEquals("POST", requests.get(1).method);
        // Copying into a TreeMap sorts the keys, so the string comparison does not depend on the
        // query map's iteration order.
        assertEquals("{ajax_call=1, ajaxmode=1, folder=7, noredir=1}", new TreeMap<>(requests.get(1).query).toString());
        assertEquals("{ids=101}", requests.get(1).form.toString());
        assertEquals("{confirm=on, ids=101, remove=1}", new TreeMap<>(requests.get(2).form).toString());

        // Each host name has its own preference: RB pointed at a closed port fails alone.
        StubServer closed = new StubServer(0);
        closed.stop();
        // commit() writes synchronously, so the next command already reads the changed "host_rb"
        // preference.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("host_rb", closed.getUrl()).commit();
        assertTrue(new RBTranslationsCommand(context).execute(arbiter).get() instanceof CommandStatus.ERROR);
        // MoveMessage still reaches the stub, because its host is read from a different preference
        // than "host_rb".
        assertTrue(ServerCommand.statusOK(new MoveMessage(context, new MoveMessage.Params(mailbox, 0, "103")).execute(arbiter).get()));
        // Three earlier requests plus this last move make four; the failed RB request never
        // reached a recorded handler.
        assertEquals(4, requests.size());
    }

    /**
     * Joins " id:folder" pairs in the stub's list order; trim() removes the leading space of the
     * first pair.
     */
    private String messages() throws Exception {
        StringBuilder text = new StringBuilder();
        JSONArray messages = server.messages(LOGIN);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            text.append(' ').append(message.getString("id")).append(':').append(message.getLong("folder"));
        }
        return text.toString().trim();
    }
}
