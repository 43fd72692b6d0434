/*
 * Stores and reads the user's uid in the private GoPrefs preferences file; getUid returns null
 * until saveUID has been called.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {

    public SharedPreferences prefs;
    public final Context context;

    public UserPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("GoPrefs", Context.MODE_PRIVATE);
    }

    public final String getUid() {
        return prefs.getString("uid", null);
    }

    public final void saveUID(String uid) {
        // apply writes to disk in the background, but getUid sees the new value at once.
        prefs.edit().putString("uid", uid).apply();
    }
}
