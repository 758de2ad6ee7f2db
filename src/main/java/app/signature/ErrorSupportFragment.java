/*
 * Counterpart of ErrorDialogFragment built on the androidx DialogFragment, for hosts that use the
 * androidx fragment manager. It shows a supplied Dialog and passes cancel events to an optional
 * listener.
 */
package app.signature;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ErrorSupportFragment extends DialogFragment {

    private Dialog dialog = null;

    private DialogInterface.OnCancelListener cancelListener = null;

    public ErrorSupportFragment() {
    }

    public static ErrorSupportFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        ErrorSupportFragment errorSupportFragment = new ErrorSupportFragment();
        // A null dialog makes checkNotNull throw. Clearing the dialog's cancel and dismiss
        // listeners leaves the fragment's own handling, which DialogFragment attaches when
        // showing, as the one that runs.
        Dialog initDialog = com.google.android.gms.common.internal.Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        initDialog.setOnCancelListener(null);
        initDialog.setOnDismissListener(null);
        errorSupportFragment.dialog = initDialog;
        if (onCancelListener != null) {
            errorSupportFragment.cancelListener = onCancelListener;
        }
        return errorSupportFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // After system recreation the dialog field is null. Disabling showsDialog stops the
        // fragment from trying to display a missing dialog.
        if (this.dialog == null) {
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }
}
