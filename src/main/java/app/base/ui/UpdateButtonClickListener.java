package app.base.ui;

import com.solbevio.driver.notification.UtilSocialIntent;
import android.view.View;


public final class UpdateButtonClickListener implements View.OnClickListener {
    public final UpdateDialog dialog;

    public UpdateButtonClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Starts the store intent using the dialog's context; the dialog stays open.
        dialog.getContext().startActivity(UtilSocialIntent.getThisAppPlayStoreIntent(dialog.getContext()));
    }
}
