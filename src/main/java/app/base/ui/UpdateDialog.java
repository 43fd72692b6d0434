/*
 * A dialog that sets the update-prompt layout in onCreate, which runs at first show, so its views
 * exist only once it is shown.
 */
package app.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.solbevio.driver.R;

public final class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_app_update);
    }
}
