/*
 * Extends DismissDialogListener: a click on a dialog button first closes the dialog through the
 * parent, then finishes the activity given to the constructor.
 */
package app.shared.helpers;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the no-network dialog and finishes the activity that showed it.
 */
public class NetworkAlertListener extends DismissDialogListener {

    public NetworkAlertListener(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        activity.finish();
    }
}
