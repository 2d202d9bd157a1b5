/*
 * Narrows command outcomes down to successful database responses and forwards their undo info to
 * the data manager under the stored login.
 */
package ru.pelraro.mailbox.cmd;

import ru.pelraro.mailbox.content.AsyncDbHandler;

/**
 * When a submitted database change completes, hands its undo info to the data manager for the
 * login it was made for. A failed or cancelled change prepares no undo.
 */
public class JustUndoPreparedListener implements CommandCompleteListener {

    private final UndoPreparedListener mDataManager;
    private final String mLogin;

    public JustUndoPreparedListener(UndoPreparedListener dataManager, String login, boolean waitUndo, boolean searchFolderContext) {
        mDataManager = dataManager;
        mLogin = login;
    }

    @Override
    public void onCommandComplete(Command command) {
        Object result = command.getResult();
        // getResult is volatile and is set before the future completes, so the listener sees the
        // run's response; other results, e.g. a null from a run that threw, are skipped.
        if (!command.isCancelled() && result instanceof AsyncDbHandler.CommonResponse
                && !((AsyncDbHandler.CommonResponse<?, ?>) result).isFailed()) {
            mDataManager.onUndoPrepared(mLogin, ((AsyncDbHandler.CommonResponse<?, ?>) result).getUndoInfo());
        }
    }
}
