package ru.pelraro.mailbox.cmd;

/**
 * What a command is executed with: the executors it may run on.
 */
public interface CommandParams {
    /**
     * One single-threaded executor per name, so commands of one name run one at a time in order.
     */
    CodeExecutor getSingleCommandExecutor(String name);
}
