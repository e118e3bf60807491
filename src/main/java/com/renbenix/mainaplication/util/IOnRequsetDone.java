package com.renbenix.mainaplication.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainapp.hong.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Callback of one request: listener gives OnRequsetDone(true, result, null), errorlisten gives
 * OnRequsetDone(false, null, error body). The error body is the server's JSON
 * ({"result":false,"error":"..."}), or JsonParams' error JSON when no JSON came back.
 * listener also takes errors, as a RequestFuture does, so a call that is handed only one
 * listener still reports both.
 */
public abstract class IOnRequsetDone<T> {

    public abstract void OnRequsetDone(boolean mode, T result, JSONObject errormesg);

    private class Done implements Response.Listener<T>, Response.ErrorListener {
        @Override
        public void onResponse(T response) {
            OnRequsetDone(true, response, null);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            OnRequsetDone(false, null, parseError(error));
        }
    }

    public Response.Listener<T> listener = new Done();

    public Response.ErrorListener errorlisten = (Response.ErrorListener) listener;

    /**
     * One item (the future's result), then completed; the wait starts on subscribe, on an io
     * thread (Volley delivers the reply on the main thread, so waiting there would never end). A
     * failed request comes out as onError with its VolleyError.
     */
    public static <T> Observable<T> Observe(final RequestFuture<T> future) {
        return Observe(future, 0, null);
    }

    /**
     * As Observe(future), waiting at most timeout units (a TimeoutException comes out as onError).
     */
    public static <T> Observable<T> Observe(final RequestFuture<T> future, final long timeout, final TimeUnit unit) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                try {
                    return Observable.just(unit == null ? future.get() : future.get(timeout, unit));
                } catch (ExecutionException e) {
                    return Observable.error(e.getCause() != null ? e.getCause() : e);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The JSON object the server sent with a failed request (error may be the VolleyError or wrap
     * it); else JsonParams' error JSON, never null.
     */
    public static JSONObject parseError(Throwable error) {
        while (error != null && !(error instanceof VolleyError) && error.getCause() != null) {
            error = error.getCause();
        }
        if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null
                && ((VolleyError) error).networkResponse.data != null) {
            String body = new String(((VolleyError) error).networkResponse.data);
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                LogManager.e(body);
            }
        }
        try {
            return new JSONObject(JsonParams.getErrorJson(MyApplication.context.getString(R.string.Linkserverfailed)));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
