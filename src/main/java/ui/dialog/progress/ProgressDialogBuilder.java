/*
 * Mutable builder: set the context, message and cancelable flag in any order, then call build.
 * build creates an AlertDialog from those values without showing it. cancelable starts as true,
 * and a context must be set before build.
 */
package ui.dialog.progress;

import android.app.AlertDialog;
import android.content.Context;

/** Builds the dialog that shows a message while work runs. */
public class ProgressDialogBuilder {
    public Context context;
    public boolean cancelable = true;
    public String message;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable).create();
    }
}
