package app.nav.skip;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import f.k.d.q;
import f.r.i_2;
import f.r.n;
import f.r.p;

/**
 * Fragment navigator that skips a navigation whose options point at the
 * destination itself, unless their flag is set.
 */
@p.b("fragment")
public final class FragmentSkipNavigator extends f.r.u.a {

    public FragmentSkipNavigator(Context context, q fm, int containerId) {
        super(context, fm, containerId);
    }

    @Override
    public i_2 a(f.r.u.a.a_2 destination, Bundle args, n navOptions, p.a navigatorExtras) {
        i_2 result = null;

        // A null navOptions always navigates. Skipping needs b equal to the destination's g, with
        // c false.
        boolean shouldSkip = navOptions != null && navOptions.b == destination.g && !navOptions.c;
        Log.d("test", "shouldSkip: " + shouldSkip);

        // When skipped, the superclass is never called and null is returned.
        if (!shouldSkip)
            result = super.a(destination, args, navOptions, navigatorExtras);

        return result;
    }
}
