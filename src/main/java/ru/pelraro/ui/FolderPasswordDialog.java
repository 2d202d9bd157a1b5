/*
 * The folder travels in the fragment arguments as a Serializable, so a recreated dialog still
 * knows it. OK submits a FolderLoginCommand for the active login with the typed password, and the
 * command's completion callback reports the outcome to the listener. Both buttons close the
 * dialog, but only Cancel goes through onCancel. The listener is always MainActivity's
 * FolderAccessProcessor, so the dialog must be shown from that activity.
 */
package ru.pelraro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.my.mail.R;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.FolderLoginCommand;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.impl.BaseMailboxContext;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.utils.FragmentLocator;

/**
 * Asks for a locked folder's password. OK has the server open the folder with it and tells the
 * activity's folder login listener whether it was opened; Cancel (or back) tells it cancelled.
 */
public class FolderPasswordDialog extends DialogFragment {

    private static final String FOLDER = "folder";

    public static FolderPasswordDialog newInstance(MailBoxFolder folder) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(FOLDER, folder);
        FolderPasswordDialog dialog = new FolderPasswordDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText password = new EditText(getActivity());
        // With an id, the EditText saves its text in the view hierarchy state, so typed characters
        // survive a recreation.
        password.setId(android.R.id.edit);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.folder_password_title, getFolder().getName(getActivity())))
                .setView(password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time, after typing; the dialog closes itself
                        // after this positive click.
                        login(password.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() is used instead of dismiss() so that onCancel runs and the
                        // listener hears of the cancel, the same as for back.
                        dialog.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs for back and for the Cancel button, never for OK, so each cancel is reported once.
        getListener().onFolderLoginCancelled(getFolder());
    }

    private void login(String password) {
        // Folder and listener are taken now, while the fragment is attached, because the callback
        // may run after the dialog is gone, when getActivity() would return null.
        final MailBoxFolder folder = getFolder();
        final FolderLoginListener listener = getListener();
        CommonDataManager dataManager = CommonDataManager.from(getActivity());
        FolderLoginCommand.Params params = new FolderLoginCommand.Params(
                new BaseMailboxContext(new MailboxProfile(dataManager.getActiveLogin())), folder.getId(), password);
        dataManager.submitRequest(new FolderLoginCommand(getActivity(), params), new CommandCompleteListener() {
            @Override
            public void onCommandComplete(Command command) {
                Object result = command.getResult();
                // Only an OK status whose data is exactly Boolean.TRUE opens the folder; an error
                // status, or FALSE or null data, is reported as denied. For example, OK with FALSE
                // leads to onFolderLoginDenied.
                if (result instanceof CommandStatus.OK && Boolean.TRUE.equals(((CommandStatus<?>) result).getData())) {
                    listener.onFolderLoginCompleted(folder);
                } else {
                    listener.onFolderLoginDenied();
                }
            }
        });
    }

    private MailBoxFolder getFolder() {
        // Casts back the Serializable stored in newInstance; a dialog built without newInstance
        // has no arguments and fails here.
        return (MailBoxFolder) getArguments().getSerializable(FOLDER);
    }

    private FolderLoginListener getListener() {
        // Casts the hosting activity to MainActivity, so showing the dialog from any other
        // activity throws ClassCastException.
        return FragmentLocator.locate(getActivity(), MainActivity.class).getFolderAccessProcessor();
    }
}
