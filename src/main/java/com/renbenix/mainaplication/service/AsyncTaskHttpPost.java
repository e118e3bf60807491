/*
 * Fetches one URL off the main thread and hands the response text to a Handler. onPreExecute shows
 * a loading dialog on the given activity. doInBackground issues a GET to the URL fixed at
 * construction. onPostExecute then posts the result back as a Message keyed by the request code,
 * so one handler can serve several request kinds.
 */
package com.renbenix.mainaplication.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.JsonParams;
import com.renbenix.mainapp.hong.R;

import java.io.IOException;
import java.util.Map;

public class AsyncTaskHttpPost extends AsyncTask<Map<String, String>, Void , String> {
    private final ProgressDialog progressDialog = null;
    private Handler handler;
    private String url;
    private Activity context;
    private int httptype;
    public AsyncTaskHttpPost(Handler handler, int httptype, String url, Activity context) {
        this.handler = handler;
        this.context = context;
        this.url = url;
        this.httptype = httptype;
    }

    @Override
    protected void onPreExecute() {
        DialogInfo.showLoadingDialog(context, "努力加载中，请稍候...");
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // Message.obtain(handler, what, obj) targets this same handler, so its handleMessage sees
        // what = httptype and obj = result; if the GET returned null, obj is null.
        this.handler.sendMessage(Message.obtain(handler, httptype, result));
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        String result = null;
            try {
                LogManager.e(url);
                result = httpConnectUtil.readContentFromGet(url,null);
                Log.i("xx","result:"+result);
                LogManager.e(result);
            } catch (IOException e) {
                LogManager.printStackTrace(e);
                // An IOException still ends in a message, whose obj is an error JSON built from
                // the Linkserverfailed string resource; other exception types are not caught here.
                result = JsonParams.getErrorJson(context.getResources().getString(R.string.Linkserverfailed));
            }
        return result;
    }
}
