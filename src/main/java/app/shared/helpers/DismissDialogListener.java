/*
 * A dialog button handler that only dismisses; subclasses extend onClick and can use the stored
 * activity.
 */
package app.shared.helpers;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dismisses the dialog whose button it handles.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Unused here; kept for subclasses.
     */
    protected final Activity activity;

    public DismissDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
