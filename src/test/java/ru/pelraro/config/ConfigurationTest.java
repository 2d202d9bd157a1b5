/*
 * Robolectric tests of the configuration flow: fetching from the stub servers, reading cache files
 * and the last request time, merging entries, and parsing JSON settings. Most tests build their
 * own ConfigurationRepository over the application context and change its shared preferences and
 * cache files directly. Asynchronous work is waited for with a bounded get on the configuration
 * request, followed by settle, which drains the main looper around a task on the DEFAULT command
 * executor. Expected values come from the stub server's data and from the JSON written in each
 * test.
 */
package ru.pelraro.config;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Pair;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ru.pelraro.AppConfigurationProvider;
import ru.pelraro.FileStorage;
import ru.pelraro.StubHosts;
import ru.pelraro.StubbedApplication;
import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.config.dto.ParsedConfigurationData;
import ru.pelraro.mailapp.ConfigurationSettings;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailapp.StickerCatalog;
import ru.pelraro.mailapp.StickerPackLoader;
import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.cmd.ReadyFuture;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.server.OmicronParams;
import ru.pelraro.mailbox.cmd.server.ServerCommand;
import ru.pelraro.mailbox.content.BarPlace;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.PredefinedMenuAction;
import ru.pelraro.mailbox.content.PredefinedStickers;
import ru.pelraro.util.LaunchCounter;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's own refresh at start is over (it fails where no stub is started before the app). */
    @Before
    public void appStartRefreshIsOver() throws Exception {
        // Blocks for up to 10 seconds, so each test starts with no app refresh still running.
        AppConfigurationProvider.from(context).getConfigurationRequest().get(10, SECONDS);
        settle();
    }

    @Test
    @Config(application = StubbedApplication.class)
    public void expiredCacheIsRefreshedFromTheServersAtStartAndReadBackAtTheNextStart() throws Exception {
        AppConfigurationProvider provider = AppConfigurationProvider.from(context);
        // The request's result must be an OK status, meaning the fetch from the stub servers
        // succeeded.
        assertTrue(ServerCommand.statusOK(provider.getConfigurationRequest().get()));
        Configuration configuration = provider.getConfiguration();
        // Omicron's over RB's, the etalon's tutorials kept.
        assertTrue(configuration.getNotificationSmartRepliesSettings().isShouldMarkRead());
        assertEquals("{mail_list=compact}", configuration.getSegments().toString());
        assertEquals(3, configuration.getEditModeTutorial().getLaunchesBeforeFirstShowing());
        // Stored only once both entries are written to their cache files.
        assertEquals(configuration.getIssueTime(), ConfigurationRepository.getLastRequestTime(context));
        assertEquals("default", PreferenceManager.getDefaultSharedPreferences(context).getString("omicron_segment", null));
        // One launch has been counted by the time the start refresh is done.
        assertEquals(1, LaunchCounter.getLaunchCount(context));

        // A second repository over the same context plays the next start. With the cache fresh,
        // its request is a ReadyFuture, so nothing is fetched and the configuration comes from the
        // cache files.
        ConfigurationRepository next = new ConfigurationRepository(context, new ConfigFactory(context));
        assertTrue(next.getConfigurationRequest() instanceof ReadyFuture);
        assertTrue(next.getConfiguration().getNotificationSmartRepliesSettings().isShouldMarkRead());
        assertEquals(configuration.getIssueTime(), next.getConfiguration().getIssueTime());
    }

    @Test
    public void barActionsAndEditModeTutorialAreMappedFromJson() throws Exception {
        // The expected always-shown list holds delete and archive only, so reply is not mapped for
        // this place; the unlisted if-room list comes out empty.
        ConfigurationSettings settings = load("{config: {bar_actions: {messages_in_thread: {"
                + "always_shown: ['delete', 'reply', 'archive'], always_hidden: ['spam']}},"
                + " edit_mode_tutorial: {enabled: true, min_launches_before_first_showing: 1, min_launches_before_second_showing: 2,"
                + " min_launches_without_user_interaction_before_first_showing: 3, min_launches_without_user_interaction_before_second_showing: 4}}}");
        Configuration.BarActionsOrder order = settings.getBarActions().get(BarPlace.MESSAGES_IN_THREAD_TOOLBAR);
        assertEquals(Arrays.asList(PredefinedMenuAction.DELETE.getAction(), PredefinedMenuAction.ARCHIVE.getAction()), order.getAlwaysShown());
        assertTrue(order.getIfRoom().isEmpty());
        assertEquals(Collections.singletonList(PredefinedMenuAction.SPAM.getAction()), order.getAlwaysHidden());
        Configuration.EditModeTutorial tutorial = settings.getEditModeTutorial();
        assertTrue(tutorial.isEnabled());
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(tutorial.getLaunchesBeforeFirstShowing(), tutorial.getLaunchesBeforeSecondShowing(),
                tutorial.getLaunchesWithoutUserInteractionBeforeFirstShowing(), tutorial.getLaunchesWithoutUserInteractionBeforeSecondShowing()));
        try {
            // An enabled tutorial without its launch counts must throw RequiredFieldException;
            // fail() catches a missing throw.
            load("{config: {edit_mode_tutorial: {enabled: true}}}");
            fail();
        } catch (RequiredFieldException expected) {
        }
    }

    @Test
    public void builtInStickerPacks() {
        List<StickerCatalog.PackInfo.StickerItem> packs = PredefinedStickers.getStickers(new ConfigurationParserContext(context));
        // Eight built-in packs, the first of them named pack_5 with 12 stickers.
        assertEquals(8, packs.size());
        assertEquals("pack_5", packs.get(0).getName());
        assertEquals(12, packs.get(0).getStickers().size());
        assertEquals("https://cdn.example/img/3A/28F1C0.png", packs.get(0).getStickers().get(0));
    }

    @Test
    public void serverFailureReachesOnErrorAndKeepsTheConfiguration() throws Exception {
        // Started on port 0 and stopped at once, its URL points at nothing listening, so requests
        // to the omicron and rb hosts fail.
        StubServer closed = new StubServer(0);
        closed.stop();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("host_omicron", closed.getUrl()).putString("host_rb", closed.getUrl()).commit();
        ConfigurationRepository repository = new ConfigurationRepository(context, new ConfigFactory(context));
        Configuration before = repository.getConfiguration();
        final List<Exception> errors = new ArrayList<>();
        // Any update fails the test; errors are collected here and checked after settle.
        repository.getConfigurationRequest().observe(Schedulers.callbackScheduler(), new ConfigurationCallback() {
            @Override
            public void onConfigurationUpdated(Configuration configuration) {
                fail();
            }

            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        });
        repository.getConfigurationRequest().get(10, SECONDS);
        settle();
        assertTrue(errors.get(0) instanceof LoadConfigurationException);
        // assertSame requires the very object read before the failed request, not a reloaded copy.
        assertSame(before, repository.getConfiguration());
    }

    @Test
    public void brokenCachedFileIsSkipped() throws Exception {
        // The omicron file is cut off mid-JSON, while the rb file is whole.
        write("omicron_configuration.json", "{\"config\": {\"smart_replies\": ");
        write("rb_configuration.json", "{\"config\": {\"smart_replies\": {\"mark_read\": true}}}");
        // A last request time of now makes the cache count as fresh, so the repository builds its
        // configuration from these files.
        ConfigurationRepository.setLastRequestTime(context, System.currentTimeMillis());
        ConfigurationRepository repository = new ConfigurationRepository(context, new ConfigFactory(context));
        assertTrue(repository.getConfiguration().getNotificationSmartRepliesSettings().isShouldMarkRead());
        // Only the rb entry is loaded; the broken file is left out instead of failing the whole
        // load.
        assertEquals(1, repository.getConfiguration().getConfigurations().size());
    }

    @Test
    public void failedCacheWriteLeavesTheLastRequestTimeAtZero() throws Exception {
        StubServer server = StubHosts.start(context);
        // A directory made at the omicron cache file's path makes writing that file fail.
        assertTrue(new File(FileStorage.from(context).getFilePath("omicron_configuration.json")).mkdirs());
        ConfigurationRepository repository = new ConfigurationRepository(context, new ConfigFactory(context));
        repository.getConfigurationRequest().get(10, SECONDS);
        settle();
        server.stop();
        // The fetched configuration is still in use even though caching it failed.
        assertTrue(repository.getConfiguration().getNotificationSmartRepliesSettings().isShouldMarkRead());
        assertEquals(0, ConfigurationRepository.getLastRequestTime(context));
    }

    @Test
    public void entriesAreMergedByPriorityWithTheEtalonLast() throws Exception {
        List<Pair<ConfigurationType, ConfigurationData>> entries = new ArrayList<>(Arrays.asList(
                entry(ConfigurationType.SETTINGS, "{config: {out_date_period: 3}}"),
                entry(ConfigurationType.OMICRON, "{config: {out_date_period: 2, smart_replies: {mark_read: true}}}"),
                entry(ConfigurationType.RB, "{config: {out_date_period: 1, smart_replies: {mark_read: false}, segments: {a: 'rb'}}}")));
        List<Pair<ConfigurationType, ConfigurationData>> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, new ConfigurationMerger.ConfigurationComparator());
        // mergeConfigurations receives the unsorted list and sorts it in place, as the next two
        // asserts show.
        ConfigurationSettings merged = ConfigurationRepository.mergeConfigurations(entries, load("{config: {segments: {a: 'etalon'}}}"));
        assertEquals(Arrays.asList(ConfigurationType.RB, ConfigurationType.OMICRON, ConfigurationType.SETTINGS),
                Arrays.asList(entries.get(0).first, entries.get(1).first, entries.get(2).first));
        assertEquals(entries, sorted);
        // Sorted, the entries run RB (1), OMICRON (2), SETTINGS (3), and the merged value is 3, so
        // a later entry overrides an earlier one. Likewise mark_read ends true from OMICRON over
        // RB's false, and the etalon, applied last, replaces segment a.
        assertEquals(Long.valueOf(3), merged.getOutDatePeriod());
        assertTrue(merged.getSmartRepliesSettings().isShouldMarkRead());
        assertEquals("etalon", merged.getSegments().get("a"));
    }

    @Test
    public void omicronVersionRegex() {
        // "5.6.8.1399 beta" yields three groups, while "14.2" matches nothing and gives an empty
        // list.
        assertEquals(Arrays.asList("5.6.8", "1399", "beta"), OmicronParams.Default.getMatchResults("5.6.8.1399 beta"));
        assertTrue(OmicronParams.Default.getMatchResults("14.2").isEmpty());
    }

    private ConfigurationSettings load(String json) throws Exception {
        // Every JSON in these tests, entries included, is parsed by this same loader.
        return new StickerPackLoader(new ConfigurationParserContext(context)).load(new JSONObject(json));
    }

    private Pair<ConfigurationType, ConfigurationData> entry(ConfigurationType type, String json) throws Exception {
        // Keeps both the parsed settings and the source JSON text.
        return new Pair<>(type, new ParsedConfigurationData(load(json), json));
    }

    private void write(String name, String content) throws Exception {
        // Writes straight to the cache file path that FileStorage gives for the name.
        Files.write(new File(FileStorage.from(context).getFilePath(name)).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main-looper callbacks, waits for the commands they started, then runs theirs. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // A task on the DEFAULT executor counts the latch down, so the wait ends once that
        // executor reaches this task.
        ArbiterHolder.getArbiter(context).getSingleCommandExecutor("DEFAULT").execute(done::countDown);
        // Bounded at 10 seconds, so a stuck executor cannot hang the test.
        done.await(10, SECONDS);
        // The second idle runs callbacks that the commands posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
