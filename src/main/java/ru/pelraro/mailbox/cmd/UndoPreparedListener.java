/*
 * Receives undo snapshots keyed by login, as JustUndoPreparedListener forwards them.
 */
package ru.pelraro.mailbox.cmd;

import java.util.List;
import java.util.Map;

/**
 * Told the undo info of a finished change: table name to the rows as they were before it.
 */
public interface UndoPreparedListener {
    void onUndoPrepared(String login, Map<String, List<Object>> undoInfo);
}
