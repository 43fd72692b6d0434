/*
 * Plain dialog that shows the dialog_due_paid layout as its content when created; it attaches no
 * click listeners or other behaviour of its own.
 */
package app.driver.home.trip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.solbevio.driver.R;

public final class DuePaidDialog extends Dialog {

    public DuePaidDialog(Context context) {
        super(context);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_due_paid);
    }
}
