/*
 * Takes a command and a result class and returns a SubmittedCommand handle.
 */
package ru.pelraro.mailbox.content;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.SubmittedCommand;

public interface EditorCommandSubmitter {
    <T> SubmittedCommand submitRequest(Command<?, ?> request, Class<T> tClass);
}
