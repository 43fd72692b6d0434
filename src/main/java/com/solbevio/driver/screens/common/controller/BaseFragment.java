/*
 * Base for fragments that build their view in createView: onCreateView stores that view in
 * rootView and returns it, and getRootView hands it back later. onDestroyView calls the
 * releaseViews hook after the base teardown. Small helpers show toasts, write debug logs and play
 * a slide transition on the host activity.
 */
package com.solbevio.driver.screens.common.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solbevio.driver.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends Fragment {
    public View rootView;

    public final void showShortToast(String str) {
        if (str != null) {
            // A null message throws.
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        } else {
            Intrinsics.checkParameterIsNotNull(str, "msg");
            throw null;
        }
    }

    public final void showLongToast(String str) {
        if (str != null) {
            // A null message throws.
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        } else {
            Intrinsics.checkParameterIsNotNull(str, "msg");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            // createView must return a non-null View; a null result leaves rootView null and
            // throws an uninitialized-property exception instead of returning.
            this.rootView = createView(layoutInflater, viewGroup, bundle);
            View view = this.rootView;
            if (view != null) {
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        throw null;
    }

    public abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    /**
     * Tags the entry with the canonical class name of the attached Context, and the concatenation
     * logs a null message as "null"; calling this while detached, when getContext is null, throws.
     */
    public final void logDebug(String str) {
        Context context = getContext();
        if (context != null) {
            Log.d(context.getClass().getCanonicalName(), "" + str);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses override releaseViews, which does nothing here, to drop their view references
        // when the view is destroyed.
        releaseViews();
    }

    public void releaseViews() {
    }

    public void clearFindViewByIdCache() {
    }

    /**
     * Throws if called before onCreateView has stored a view.
     */
    public final View getRootView() {
        View view = this.rootView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
    }

    public final void playSlideTransition() {
        if (getActivity() != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
