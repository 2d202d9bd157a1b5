/*
 * Handles a denied folder access by queuing the caller's access callback. When the state allows it
 * (the base check plus a resumed activity), it shows a password dialog for that folder; otherwise
 * it retries at once. The dialog's outcome then drives the queue: a cancel calls cancelAccess, a
 * denial retries, and success asks the host to refresh the folder, after which onFolderRefreshed
 * retries. mDialogShown stops a second denial from opening another dialog while one is up.
 */
package ru.pelraro.mailbox.content;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import ru.pelraro.ui.FolderLoginListener;
import ru.pelraro.ui.FolderPasswordDialog;

public class FolderAccessProcessor extends AccessProcessor<FolderAccessProcessor.Host> implements
        FolderLoginListener {

    public interface Host {
        void onFolderAccessDenied();

        void refreshFolder(MailBoxFolder folder);

        void addFragment(Fragment fragment, String tag);

        Fragment findFragmentByTag(String tag);

        boolean isActivityResumed();
    }

    private static final long serialVersionUID = -6007505521869035699L;

    private static final String DIALOG_TAG = "FolderPassword";

    /**
     * This field is transient and so is not serialized; setHost rebuilds it from whether a dialog
     * with the tag is attached.
     */
    private transient boolean mDialogShown;

    public FolderAccessProcessor() {}

    @Override
    public void setHost(Host host) {
        mDialogShown = findPasswordDialog(host) != null;
        super.setHost(host);
    }

    public void onFolderAccessDenied(AccessCallBack accessCallBack, MailBoxFolder folder) {
        accessCallBack.onAccessDenied();
        addAccessCallback(accessCallBack);
        // With no folder, or with a dialog already open, the callback just waits in the queue.
        if (folder != null && !mDialogShown) {
            if (isStateGoodEnoughForProblemResolve()) {
                showFolderPasswordDialog(folder);
            } else {
                retryAccess();
            }
            getHost().onFolderAccessDenied();
        }
    }

    private void showFolderPasswordDialog(MailBoxFolder folder) {
        // Any earlier dialog is dismissed first, so only one tagged dialog is attached.
        hideFolderPasswordDialog();
        mDialogShown = true;
        FolderPasswordDialog dialog = FolderPasswordDialog.newInstance(folder);
        getHost().addFragment(dialog, DIALOG_TAG);
    }

    private void hideFolderPasswordDialog() {
        DialogFragment dialog = findPasswordDialog(getHost());
        if (dialog != null) {
            mDialogShown = false;
            // dismissAllowingStateLoss lets this run even after the host has saved its state.
            dialog.dismissAllowingStateLoss();
        }
    }

    private DialogFragment findPasswordDialog(Host host) {
        // A fragment found under the tag must be a DialogFragment, or the cast throws
        // ClassCastException.
        return host != null ? (DialogFragment) host.findFragmentByTag(DIALOG_TAG) : null;
    }

    @Override
    protected boolean isStateGoodEnoughForProblemResolve() {
        return super.isStateGoodEnoughForProblemResolve() && getHost().isActivityResumed();
    }

    @Override
    public void clear() {
        super.clear();
        hideFolderPasswordDialog();
    }

    @Override
    public void onFolderLoginCancelled(MailBoxFolder separateFolder) {
        mDialogShown = false;
        cancelAccess();
    }

    @Override
    public void onFolderLoginCompleted(MailBoxFolder separateFolder) {
        getHost().refreshFolder(separateFolder);
    }

    public void onFolderRefreshed(MailBoxFolder separateFolder) {
        mDialogShown = false;
        retryAccess();
    }

    @Override
    public void onFolderLoginDenied() {
        mDialogShown = false;
        retryAccess();
    }

}
