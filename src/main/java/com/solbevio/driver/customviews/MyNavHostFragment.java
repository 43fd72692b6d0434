/*
 * Supplies the navigation host with a FragmentSkipNavigator in place of the default fragment
 * navigator, built from this fragment's context, child fragment manager and its own id.
 */
package com.solbevio.driver.customviews;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.NavHostFragment;

import app.nav.skip.FragmentSkipNavigator;

public final class MyNavHostFragment extends NavHostFragment {
  @Override
  public Navigator createFragmentNavigator() {
    Context context = requireContext();
    FragmentManager childFragmentManager = getChildFragmentManager();
    return new FragmentSkipNavigator( context, childFragmentManager, getId());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
