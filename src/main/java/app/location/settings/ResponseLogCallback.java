package app.location.settings;

import android.util.Log;

import j.g0;

import l.b;
import l.d0;
import l.d_2;

/**
 * Only logs, and neither outcome changes any state. A null b is logged as the text null.
 */
public final class ResponseLogCallback implements d_2<g0> {

    @Override
    public void onResponse(b<g0> call, d0<g0> response) {
        Log.d("resPOINT", new StringBuilder(" Response: ").append(response.b).toString());
    }

    @Override
    public void onFailure(b<g0> call, Throwable t) {
        Log.d("resPOINT", new StringBuilder(" Error: ").append(t.getLocalizedMessage()).toString());
    }
}
