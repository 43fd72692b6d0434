/*
 * Dialog that shows the dialog_trip_confirmation layout and closes itself when the cv_no card is
 * clicked.
 */
package app.driver.home.trip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.solbevio.driver.R;

public final class TripConfirmationDialog extends Dialog {

    /**
     * This is an inner (non-static) class so it can reach the enclosing dialog and dismiss it.
     */
    public final class CancelClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            TripConfirmationDialog.this.dismiss();
        }
    }

    public TripConfirmationDialog(Context context) {
        super(context);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Content is set first so that cv_no exists when it is looked up just below.
        setContentView(R.layout.dialog_trip_confirmation);
        ((CardView) findViewById(R.id.cv_no)).setOnClickListener(new CancelClickListener());
    }
}
