/*
 * Keeps the state an editor builds up before it submits: the command submitter, the undo listener,
 * an undo-wait flag and a search-folder flag. Each is set by a chained with-method that returns
 * thisImpl for further chaining, and submit hands commands to the stored submitter.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;
import android.support.annotation.Nullable;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.SubmittedCommand;
import ru.pelraro.mailbox.cmd.UndoPreparedListener;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.Editor;
import ru.pelraro.mailbox.content.EditorCommandSubmitter;

abstract class BaseEditor<T extends BaseEditor<?>> extends ActionBuilderImpl<T> implements Editor<T> {

    /**
     * Must be set through withRequestSubmitter before submit is called.
     */
    @Nullable
    private EditorCommandSubmitter mCommandSubmitter;

    private UndoPreparedListener mUndoListener;
    private boolean mShouldPerformUndoWaiting;
    private boolean mIsSearchFolderContext;

    public BaseEditor(Context appContext, CommonDataManager dataManager) {
        super(appContext, dataManager);
    }

    @Override
    public T withUndoListener(UndoPreparedListener undoListener) {
        mUndoListener = undoListener;
        // Supplying an undo listener also turns on undo waiting, the same as calling withUndo.
        mShouldPerformUndoWaiting = true;
        return thisImpl();
    }

    @Override
    public T withUndo() {
        mShouldPerformUndoWaiting = true;
        return thisImpl();
    }

    @Override
    public T withSearchFolderContext(boolean isSearchFolderContext) {
        mIsSearchFolderContext = isSearchFolderContext;
        return thisImpl();
    }

    public boolean isSearchFolderContext() {
        return mIsSearchFolderContext;
    }

    public UndoPreparedListener getUndoListener() {
        return mUndoListener;
    }

    @Override
    public T withRequestSubmitter(EditorCommandSubmitter commandSubmitter) {
        mCommandSubmitter = commandSubmitter;
        return thisImpl();
    }

    protected boolean shouldPerformUndoWaiting() {
        return mShouldPerformUndoWaiting;
    }

    <V> SubmittedCommand submit(Command<?, ?> command, Class<V> resultType) throws AccessibilityException {
        // Without a submitter nothing can be sent, so submission fails with a RuntimeException
        // instead of the command being dropped.
        if (mCommandSubmitter == null) {
            throw new RuntimeException("Cannot submit undoable command");
        }
        return mCommandSubmitter.submitRequest(command, resultType);
    }
}
