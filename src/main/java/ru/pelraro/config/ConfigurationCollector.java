/*
 * Accumulates configuration data tagged with its type, in insertion order, so that a composite
 * command can publish it as its result.
 */
package ru.pelraro.config;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;

public class ConfigurationCollector {
    List<Pair<ConfigurationType, ConfigurationData>> entries = new ArrayList<>();

    /**
     * Returns the live list, so a caller that sorts it reorders the collector's entries.
     */
    public List<Pair<ConfigurationType, ConfigurationData>> getEntries() {
        return entries;
    }

    public void addEntry(ConfigurationType type, ConfigurationData content) {
        entries.add(new Pair<>(type, content));
    }
}
