/*
 * Provides the app's current configuration and a future for its refresh. Construction blocks to
 * build a starting configuration from, in order of preference, the local cached copy, the bundled
 * etalon copy or a built-in default. If that configuration is stale, a server load over its
 * segments starts; on success it replaces the configuration and is written back to the local
 * cache. Otherwise the request future is already complete with the current configuration. The
 * etalon settings, when they load, are merged last into every later local or server merge.
 */
package ru.pelraro.config;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.pelraro.AppConfigurationProvider;
import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.config.segments.ConfigSourceCommand;
import ru.pelraro.config.segments.SegmentsConfigSource;
import ru.pelraro.mailapp.ConfigurationSettings;
import ru.pelraro.mailbox.arbiter.ArbiterHolder;
import ru.pelraro.mailbox.arbiter.ResultListener;
import ru.pelraro.mailbox.cmd.CommandFuture;
import ru.pelraro.mailbox.cmd.ReadyFuture;
import ru.pelraro.mailbox.cmd.ResultMapper;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.plates.StorageProviderImpl;
import ru.pelraro.util.DefaultRefreshPolicy;
import ru.pelraro.util.DiagnosticInfo;
import ru.pelraro.util.ErrorReporter;
import ru.pelraro.util.RefreshPolicy;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "ConfigurationRepository")
public class ConfigurationRepository extends AppConfigurationProvider {
    private static final Log log = Log.getLog(ConfigurationRepository.class);
    private final Context context;
    private final ArbiterHolder arbiter;
    private final ConfigurationSource configurationSource;

    /**
     * Replaced by the server update callback after construction; getConfiguration returns whatever
     * is current.
     */
    private volatile Configuration configuration;
    private volatile CommandFuture<CommandStatus<Configuration>> configurationRequest;
    private final RefreshPolicy cacheChecker;
    /**
     * Settings merged from the etalon copy alone, set in loadEtalonConfiguration and passed as the
     * last layer of the local and server merges; it stays null if the etalon load fails.
     */
    private ConfigurationSettings mergedSettings;

    public ConfigurationRepository(Context context, ConfigurationSource configurationSource) {
        this(context, configurationSource, new DefaultRefreshPolicy());
    }

    ConfigurationRepository(Context context,
                            ConfigurationSource configurationSource,
                            RefreshPolicy cacheChecker) {
        // Keeps the application context, so the repository does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.configurationSource = configurationSource;
        arbiter = ArbiterHolder.getInstance(this.context);
        this.cacheChecker = cacheChecker;
        // Blocks the calling thread: the etalon read waits with no timeout, and the local read
        // waits up to one second.
        Configuration configuration = loadConfiguration();
        setConfiguration(configuration);
        if (isCacheExpired(configuration)) {
            // Resets the stored request time to 0 before the new load. It is raised to the new
            // issue time only after the fetched data is written, so after a failed write a cached
            // copy is stamped 0 on the next start.
            setLastRequestTime(this.context, 0);
            // Segments come from the starting configuration, so the refresh asks for the same
            // segments the cached or etalon copy had.
            setConfigurationRequest(loadFromServer(new ArrayList<String>(configuration.getSegments().values())));
            subscribeToUpdates();
        } else {
            // No request is made; observers of the future get the current configuration at once as
            // an OK status.
            configurationRequest = new ReadyFuture<CommandStatus<Configuration>>(new CommandStatus.OK<Configuration>(this.configuration));
        }
    }

    public static long getLastRequestTime(Context context) {
        // Returns -1 when no request time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("prefs_key_last_configuration_request", -1L);
    }

    public static void setLastRequestTime(Context context, long lastRequestTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefs_key_last_configuration_request", lastRequestTime).apply();
    }

    @Override
    @NonNull
    public Configuration getConfiguration() {
        return configuration;
    }

    @NonNull
    @Override
    public CommandFuture<CommandStatus<Configuration>> getConfigurationRequest() {
        return configurationRequest;
    }

    private Configuration loadConfiguration() {
        // The etalon load runs first even when a local copy exists, because it sets
        // mergedSettings, which the local merge reads.
        Configuration updatedEtalonConfiguration = loadEtalonConfiguration();
        Configuration updatedLocalConfiguration = loadLocalConfiguration();
        if (updatedLocalConfiguration != null) {
            return updatedLocalConfiguration;
        }
        if (updatedEtalonConfiguration != null) {
            return updatedEtalonConfiguration;
        }
        // Reached only when both the local and the etalon loads produced null.
        return ConfigurationImpl.createDefault(StorageProviderImpl.from(context));
    }

    private Configuration loadLocalConfiguration() {
        try {
            ConfigSourceCommand command = configurationSource.getLocalQuery();
            CommandFuture<Configuration> localLoadRequest = command.createReadCommand().execute(arbiter)
                    .map(new ResultMapper<Object, Configuration>() {
                        @Override
                        public Configuration apply(@NonNull Object o) {
                            if (o instanceof ConfigurationCollector) {
                                ConfigurationCollector data = (ConfigurationCollector) o;
                                ConfigurationImpl configuration = new ConfigurationImpl(mergeConfigurations(data.getEntries(), mergedSettings),
                                        data.getEntries(), StorageProviderImpl.from(context));
                                // A cached copy is stamped with the stored last request time,
                                // which is the value the constructor's expiry check compares.
                                configuration.setIssueTime(getLastRequestTime(context));
                                return configuration;
                            } else if (o instanceof CommandStatus.ERROR || o instanceof CommandStatus.CANCELLED) {
                                reportLoadError((CommandStatus) o, "Unable to load local configuration");
                            }
                            return null;
                        }
                    });
            // Waits at most one second; a timeout is logged and treated like a missing cache, so
            // the etalon or default copy is used.
            return localLoadRequest.get(1, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            log.e("Unable to load local configuration", e);
            return null;
        }
    }

    /**
     * Builds one settings object from typed entries. It sorts them by ascending type priority,
     * merges each entry's settings in that order, then merges the syncable settings last. Entries
     * whose data or settings are null are skipped. The given list is sorted in place, so a
     * collector's entries passed here are reordered. For example, entries with priorities 3, 1 and
     * 2 are merged as 1, 2, 3, followed by the syncable settings.
     */
    public static ConfigurationSettings mergeConfigurations(List<Pair<ConfigurationType, ConfigurationData>> list, @Nullable
    ConfigurationSettings syncableConfiguration) {
        ConfigurationSettings total = new ConfigurationSettings();
        // Collections.sort is stable, so entries of equal priority are merged in their original
        // order.
        Collections.sort(list, new Comparator<Pair<ConfigurationType, ConfigurationData>>() {
            @Override
            public int compare(Pair<ConfigurationType, ConfigurationData> lhs, Pair<ConfigurationType, ConfigurationData> rhs) {
                if (lhs.first.getPriority() == rhs.first.getPriority()) {
                    return 0;
                }
                return lhs.first.getPriority() < rhs.first.getPriority() ? -1 : 1;
            }
        });
        for (Pair<ConfigurationType, ConfigurationData> item : list) {
            if (item.second != null && item.second.getSettings() != null) {
                total.merge(item.second.getSettings());
            }
        }
        if (syncableConfiguration != null) {
            total.merge(syncableConfiguration);
        }
        return total;
    }

    private Configuration loadEtalonConfiguration() {
        try {
            SegmentsConfigSource command = configurationSource.getEtalonQuery();
            CommandFuture<Configuration> request = command.createCommand().execute(arbiter)
                    .map(new ResultMapper<Object, Configuration>() {
                        @Override
                        public Configuration apply(@NonNull Object o) {
                            if (o instanceof ConfigurationCollector) {
                                ConfigurationCollector data = (ConfigurationCollector) o;
                                // Merged with no syncable layer, because the etalon settings are
                                // themselves that layer for later merges.
                                mergedSettings = mergeConfigurations(data.getEntries(), null);
                                ConfigurationImpl configuration = new ConfigurationImpl(mergedSettings,
                                        data.getEntries(), StorageProviderImpl.from(context));
                                // With issue time 0 the etalon copy counts as expired when it is
                                // the starting configuration, unless its out-of-date period
                                // reaches the current epoch time.
                                configuration.setIssueTime(0);
                                return configuration;
                            } else if (o instanceof CommandStatus.ERROR || o instanceof CommandStatus.CANCELLED) {
                                reportLoadError((CommandStatus) o, "Unable to load etalon configuration");
                            }
                            return null;
                        }
                    });
            // Waits with no timeout; a failure is logged and reported, and the caller falls back
            // to the local copy or the default.
            return request.get();
        } catch (InterruptedException | ExecutionException e) {
            log.e("Unable to load etalon configuration", e);
            new ErrorReporter(context)
                    .report("Unable to load etalon configuration", e,
                            DiagnosticInfo.collect(context));
            return null;
        }
    }

    private void reportLoadError(@NonNull CommandStatus status, String message) {
        try {
            // Only statuses that carry an exception are reported; getData may throw
            // IllegalStateException, which is caught and logged instead.
            if (status.getData() instanceof Exception) {
                new ErrorReporter(context)
                        .report(message, (Exception) status.getData(),
                                DiagnosticInfo.collect(context));
            }
        } catch (IllegalStateException e) {
            log.e("Data in result null", e);
        }
    }

    private boolean isCacheExpired(Configuration configuration) {
        long now = System.currentTimeMillis();
        long issueTime = configuration.getIssueTime();
        long outDatePeriod = configuration.getOutDatePeriod();
        // Expired when the refresh policy asks for a refresh or the age limit has passed. For
        // example, issue time 1000, period 500 and now 1600 give 1500 < 1600, so it is expired; at
        // now 1400 it is not.
        return cacheChecker.isRefreshRequired(context)
                || issueTime + outDatePeriod < now;
    }

    private CommandFuture<CommandStatus<Configuration>> loadFromServer(List<String> segments) {
        SegmentsConfigSource serverCommand = configurationSource.getServerQuery(segments);
        return serverCommand.createCommand().execute(arbiter)
                .map(new ResultMapper<Object, CommandStatus<Configuration>>() {

                    @Override
                    public CommandStatus<Configuration> apply(@NonNull Object o) {
                        if (o instanceof ConfigurationCollector) {
                            ConfigurationCollector data = (ConfigurationCollector) o;
                            ConfigurationSettings mergedConfigurations = mergeConfigurations(data.getEntries(), mergedSettings);
                            ConfigurationImpl configuration = new ConfigurationImpl(mergedConfigurations,
                                    data.getEntries(), StorageProviderImpl.from(context));
                            // The issue time is the fetch time, which becomes the stored last
                            // request time once the write succeeds.
                            configuration.setIssueTime(System.currentTimeMillis());
                            return new CommandStatus.OK<Configuration>(configuration);
                        } else if (o instanceof CommandStatus.ERROR || o instanceof CommandStatus.CANCELLED) {
                            reportLoadError((CommandStatus) o, "Unable to load configuration from server");
                        }
                        // Reached for errors, cancellations and any other result type, so
                        // observers get an ERROR status, which ConfigurationCallback turns into
                        // onError.
                        return new CommandStatus.ERROR<>();
                    }
                });
    }

    private void subscribeToUpdates() {
        // The callback swaps in the fetched configuration first, then writes its typed data to the
        // local cache.
        configurationRequest.observe(Schedulers.callbackScheduler(), new ConfigurationCallback() {
            @Override
            public void onConfigurationUpdated(final Configuration configuration) {
                ConfigurationRepository.this.configuration = configuration;
                configurationSource.getLocalQuery()
                        .createWriteCommand(configuration.getConfigurations())
                        .execute(arbiter).observe(Schedulers.callbackScheduler(), new ResultListener<Object>() {
                    @Override
                    public void onDone(Object o) {
                        // The stored request time advances only when the write reports true;
                        // otherwise it stays at the 0 set in the constructor.
                        if (o instanceof Boolean && (Boolean) o) {
                            setLastRequestTime(context,
                                    configuration.getIssueTime());
                        }
                    }
                });
            }
        });
    }

    private void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    private void setConfigurationRequest(CommandFuture<CommandStatus<Configuration>> configurationRequest) {
        this.configurationRequest = configurationRequest;
    }
}
