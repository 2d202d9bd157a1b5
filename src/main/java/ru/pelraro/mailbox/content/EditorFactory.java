/*
 * Defers making an editor until a data manager is at hand. The factory keeps what to edit, and
 * edit builds the editor against the manager it is given.
 */
package ru.pelraro.mailbox.content;

import java.util.List;

import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.impl.MailsEditor;

/**
 * Makes the editor of some mail items for a data manager.
 */
public interface EditorFactory<T> {

    T edit(CommonDataManager dataManager);

    /**
     * The editor of the messages with the given ids and of the messages of the given threads.
     */
    class MailsEditorFactory implements EditorFactory<MailsEditor> {
        private final String[] mIds;
        private final List<String> mThreadIds;

        public MailsEditorFactory(String[] ids, List<String> threadIds) {
            mIds = ids;
            mThreadIds = threadIds;
        }

        @Override
        public MailsEditor edit(CommonDataManager dataManager) {
            // The stored array and list are passed on as they are, so changing them after
            // construction changes what a later edit gets.
            return new MailsEditor(dataManager, mIds, mThreadIds);
        }
    }
}
