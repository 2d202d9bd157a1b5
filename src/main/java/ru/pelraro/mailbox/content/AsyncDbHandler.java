/*
 * Only a namespace for CommonResponse; the private constructor keeps it from being made.
 */
package ru.pelraro.mailbox.content;

import java.util.List;
import java.util.Map;

/**
 * Database requests are run by the database commands; this holds the response they give back.
 */
public final class AsyncDbHandler {

    private AsyncDbHandler() {
    }

    /**
     * A database request's outcome: its rows, an extra object, or the error that failed it, and
     * the undo info (table name to the rows as they were before the request changed them).
     */
    public static class CommonResponse<T, ID> {
        private final List<T> mList;
        private final Object mObj;
        private final Exception mError;
        private final Map<String, List<Object>> mUndoInfo;

        public CommonResponse(T item, int count, List<T> list, Object obj, Exception error, Map<String, List<Object>> undoInfo) {
            mList = list;
            mObj = obj;
            mError = error;
            mUndoInfo = undoInfo;
        }

        /**
         * A success that carries only undo info; list, obj and error stay null.
         */
        public CommonResponse(int count, Map<String, List<Object>> undoInfo) {
            this(null, count, null, null, null, undoInfo);
        }

        public CommonResponse(Map<String, List<Object>> undoInfo) {
            // The same success with a count of 0.
            this(0, undoInfo);
        }

        /**
         * A failure: isFailed becomes true and the undo info is null, so callers check isFailed
         * before reading the undo map.
         */
        public CommonResponse(Exception error) {
            this(null, 0, null, null, error, null);
        }

        /**
         * Failure is judged only by the error being non-null.
         */
        public boolean isFailed() {
            return mError != null;
        }

        public Exception getError() {
            return mError;
        }

        public List<T> getList() {
            return mList;
        }

        public Object getObj() {
            return mObj;
        }

        public Map<String, List<Object>> getUndoInfo() {
            return mUndoInfo;
        }
    }
}
