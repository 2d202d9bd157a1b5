/*
 * Holds a serializable comparator that orders typed configuration entries by ascending type
 * priority, the same order the repository's mergeConfigurations sorts by before merging.
 */
package ru.pelraro.config;

import android.util.Pair;

import java.io.Serializable;
import java.util.Comparator;

import ru.pelraro.config.dto.ConfigurationData;
import ru.pelraro.config.dto.ConfigurationType;

public class ConfigurationMerger {

    public static class ConfigurationComparator implements Serializable, Comparator<Pair<ConfigurationType, ConfigurationData>> {

        private static final long serialVersionUID = 523355964174429889L;

        @Override
        public int compare(Pair<ConfigurationType, ConfigurationData> lhs, Pair<ConfigurationType, ConfigurationData> rhs) {
            // Equal priorities compare as 0, so a stable sort keeps their input order; otherwise
            // the lower priority sorts first.
            if (lhs.first.getPriority() == rhs.first.getPriority()) {
                return 0;
            }
            return lhs.first.getPriority() < rhs.first.getPriority() ? -1 : 1;
        }
    }
}
