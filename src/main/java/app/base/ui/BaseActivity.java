/*
 * Base for the app's activities: short and long toasts, a debug logger tagged with the caller's
 * class name, a lazy cache of views found by id, and paired slide transitions for forward and back
 * navigation, meant to follow a start or finish.
 */
package app.base.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevio.driver.R;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {

    public final void logDebug(Context ctx, String msg) {
        Log.d(ctx.getClass().getCanonicalName(), msg);
    }

    public final void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    /**
     * The map is made on first use and keyed by the boxed id; a null lookup is stored too, but
     * because get then returns null, that id is looked up again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    public final void overrideBackTransition() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public final void overrideForwardTransition() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
