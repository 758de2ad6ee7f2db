/*
 * Wraps an already built Dialog in a framework DialogFragment so the fragment manager shows and
 * manages it. Cancel events are forwarded to an optional listener.
 */
package app.signature;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {

    private Dialog dialog = null;

    private DialogInterface.OnCancelListener cancelListener = null;

    public ErrorDialogFragment() {
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        // checkNotNull throws for a null dialog. The dialog's own cancel and dismiss listeners are
        // cleared so earlier handlers do not also fire; DialogFragment attaches its own when it
        // shows the dialog.
        Dialog initDialog = com.google.android.gms.common.internal.Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        initDialog.setOnCancelListener(null);
        initDialog.setOnDismissListener(null);
        errorDialogFragment.dialog = initDialog;
        if (onCancelListener != null) {
            errorDialogFragment.cancelListener = onCancelListener;
        }
        return errorDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // An instance recreated by the system through the no-argument constructor has no dialog.
        // Turning off showsDialog then keeps the fragment from trying to display null.
        if (this.dialog == null) {
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
