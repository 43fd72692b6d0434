/*
 * Click handler whose only effect is to dismiss the DuePaidDialog it was built with, whatever view
 * was clicked.
 */
package app.driver.home.trip;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final DuePaidDialog dialog;

    public DialogDismissListener(DuePaidDialog duePaidDialog) {
        this.dialog = duePaidDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
