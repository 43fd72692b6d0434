package com.solbevio.driver.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a web page or this app's store page.
 */
public final class UtilSocialIntent {

    private UtilSocialIntent() {
    }

    public static Intent getBrowserUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getThisAppPlayStoreIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
    }
}
