/*
 * Declares a self-typed fluent editor. The configuration methods and unsubscribe return T so calls
 * can be chained. spam, unspam, remove, mark and move end the chain by returning a
 * SubmittedCommand, and each action may throw AccessibilityException.
 */
package ru.pelraro.mailbox.content;

import ru.pelraro.mailbox.cmd.MarkOperation;
import ru.pelraro.mailbox.cmd.UndoPreparedListener;
import ru.pelraro.mailbox.cmd.SubmittedCommand;

public interface Editor<T extends Editor<?>> extends ActionBuilder<T> {

    SubmittedCommand spam() throws AccessibilityException;

    SubmittedCommand unspam() throws AccessibilityException;

    SubmittedCommand remove() throws AccessibilityException;

    T unsubscribe() throws AccessibilityException;

    SubmittedCommand mark(MarkOperation markOperation) throws AccessibilityException;

    SubmittedCommand move(long folderId) throws AccessibilityException;

    T withRequestSubmitter(EditorCommandSubmitter submitter);

    T withSearchFolderContext(boolean value);

    T withUndo();

    T withUndoListener(UndoPreparedListener undoListener);

}
