/*
 * Status classes form a tree: NOT_MODIFIED is an OK and ERROR_RETRY_LIMIT_EXCEEDED is an ERROR,
 * while FOLDER_ACCESS_DENIED, NOT_EXECUTED and CANCELLED are neither, so instanceof checks on OK
 * or ERROR group them that way.
 */
package ru.pelraro.mailbox.cmd.server;

/**
 * The outcome of a server or composite command, with the data it carries.
 */
public class CommandStatus<T> {
    private final T mData;

    public CommandStatus() {
        this(null);
    }

    public CommandStatus(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    @Override
    public String toString() {
        // Example: an OK carrying 5 prints as OK{5}; with no data it prints OK{null}.
        return getClass().getSimpleName() + "{" + mData + "}";
    }

    public static class OK<T> extends CommandStatus<T> {
        public OK() {
        }

        public OK(T data) {
            super(data);
        }
    }

    public static class NOT_MODIFIED<T> extends OK<T> {
    }

    public static class ERROR<T> extends CommandStatus<T> {
    }

    public static class ERROR_RETRY_LIMIT_EXCEEDED<T> extends ERROR<T> {
    }

    public static class FOLDER_ACCESS_DENIED<T> extends CommandStatus<T> {
    }

    public static class NOT_EXECUTED<T> extends CommandStatus<T> {
    }

    public static class CANCELLED<T> extends CommandStatus<T> {
    }
}
