package app.nav.skip;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

/**
 * Fragment navigator that skips a navigation whose options point at the
 * destination itself, unless their flag is set.
 */
@Navigator.Name("fragment")
public final class FragmentSkipNavigator extends FragmentNavigator {

    public FragmentSkipNavigator(Context context, FragmentManager fm, int containerId) {
        super(context, fm, containerId);
    }

    @Override
    public NavDestination navigate(FragmentNavigator.Destination destination, Bundle args, NavOptions navOptions, Navigator.Extras navigatorExtras) {
        NavDestination result = null;

        // A null navOptions always navigates. Skipping needs the pop-up-to id equal to the
        // destination's id, without pop-up-to inclusive.
        boolean shouldSkip = navOptions != null && navOptions.getPopUpTo() == destination.getId() && !navOptions.isPopUpToInclusive();
        Log.d("test", "shouldSkip: " + shouldSkip);

        // When skipped, the superclass is never called and null is returned.
        if (!shouldSkip)
            result = super.navigate(destination, args, navOptions, navigatorExtras);

        return result;
    }
}
