/*
 * Merges the undo info of several responses table by table: lists for a table already seen are
 * extended, and new tables are added in first-seen order. Example: {mail_message:[a]} then
 * {mail_message:[b], folder:[c]} gives {mail_message:[a, b], folder:[c]}.
 */
package ru.pelraro.mailbox.cmd.database.folders;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.content.AsyncDbHandler;

/**
 * Gathers the undo info of the responses of a folder update's commands into one.
 */
public class FolderResultProcessor {

    private final Map<String, List<Object>> mUndoInfo = new LinkedHashMap<>();

    public FolderResultProcessor(Context context) {
    }

    public void addResponse(AsyncDbHandler.CommonResponse<?, ?> response) {
        if (response.getUndoInfo() == null) {
            return;
        }
        for (Map.Entry<String, List<Object>> table : response.getUndoInfo().entrySet()) {
            if (!mUndoInfo.containsKey(table.getKey())) {
                mUndoInfo.put(table.getKey(), new ArrayList<>());
            }
            mUndoInfo.get(table.getKey()).addAll(table.getValue());
        }
    }

    /**
     * Returns the map itself, so later addResponse calls still show in it.
     */
    public Map<String, List<Object>> getResult() {
        return mUndoInfo;
    }
}
