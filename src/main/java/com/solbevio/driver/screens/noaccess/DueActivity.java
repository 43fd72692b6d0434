/*
 * Shows the dues screen, whose only action is a helpline row that opens the phone dialer with the
 * number from a string resource. View lookups go through a lazily created HashMap keyed by view
 * id, so each view is looked up once and reused until the cache is cleared.
 */
package com.solbevio.driver.screens.noaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.base.ui.BaseActivity;

import com.solbevio.driver.R;

import java.util.HashMap;

public final class DueActivity extends BaseActivity {
	public HashMap _$_findViewCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_due);
		((LinearLayout) _$_findCachedViewById(R.id.ll_helpline)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Context context = DueActivity.this;
				String number = context.getResources().getString(R.string.go_cng_number);
				// Opens the dialer with the helpline number
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only prefills the dialer, so no call permission is needed.
				intent.setData(Uri.parse("tel:" + number));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * A lookup that returns null is stored, but it reads back as null and is looked up again on
	 * the next call.
	 */
	@Override
	public View _$_findCachedViewById(int id) {
		if (this._$_findViewCache == null) {
			this._$_findViewCache = new HashMap();
		}

		View view = (View) this._$_findViewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this._$_findViewCache.put(id, view);
		}

		return view;
	}

	/**
	 * Clearing drops the cached views so later calls look them up again.
	 */
	@Override
	public void _$_clearFindViewByIdCache() {
		if (this._$_findViewCache != null) {
			this._$_findViewCache.clear();
		}

	}
}
