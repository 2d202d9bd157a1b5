/*
 * Records each nested command's result as the composite runs it, keyed by command in a
 * LinkedHashMap, so a command run twice keeps its first place with its last result.
 */
package ru.pelraro.mailbox.cmd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A composite that keeps each command's result under the command, in the order they ran.
 */
public class CommandResultsMapCommand extends CompositeDbCommand {
    private final Map<Command<?, ?>, Object> mResults = new LinkedHashMap<>();

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, CommandParams params) {
        R result = super.onExecuteCommand(command, params);
        synchronized (mResults) {
            mResults.put(command, result);
        }
        return result;
    }

    public Map<Command<?, ?>, Object> getResults() {
        synchronized (mResults) {
            // A copy, so callers may read it while the composite still runs.
            return new LinkedHashMap<>(mResults);
        }
    }
}
