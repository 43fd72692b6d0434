/*
 * Click handler that runs a supplied action and then closes the given TripConfirmationDialog.
 */
package app.driver.home.trip;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ConfirmClickListener implements View.OnClickListener {
    public final TripConfirmationDialog dialog;
    public final Function0 action;

    public ConfirmClickListener(TripConfirmationDialog tripConfirmationDialog, Function0 action) {
        this.dialog = tripConfirmationDialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // The action runs first; if it throws, the dismiss below is not reached and the dialog
        // stays open.
        this.action.invoke();
        this.dialog.dismiss();
    }
}
