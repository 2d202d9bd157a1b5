package ru.pelraro.config;

import java.util.List;

import ru.pelraro.config.segments.ConfigSourceCommand;
import ru.pelraro.config.segments.SegmentsConfigSource;

/**
 * Supplies the three configuration queries the repository combines: server, bundled etalon and
 * locally cached. Callers execute the commands these queries create.
 */
public interface ConfigurationSource {

    /**
     * Get configuration from server
     *
     * @param segments segments to request configuration for
     * @return query producing a command with {@link ConfigurationCollector} as result
     */
    SegmentsConfigSource getServerQuery(List<String> segments);

    /**
     * Get etalon configuration
     *
     * @return query producing a command with {@link ConfigurationCollector} as result
     */
    SegmentsConfigSource getEtalonQuery();

    /**
     * Get cached configurations
     *
     * @return query producing commands that read and write cached configurations
     */
    ConfigSourceCommand getLocalQuery();
}
