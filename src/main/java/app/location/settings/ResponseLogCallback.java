package app.location.settings;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * Only logs, and neither outcome changes any state. A null body is logged as the text null.
 */
public final class ResponseLogCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.d("resPOINT", new StringBuilder(" Response: ").append(response.body()).toString());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d("resPOINT", new StringBuilder(" Error: ").append(t.getLocalizedMessage()).toString());
    }
}
