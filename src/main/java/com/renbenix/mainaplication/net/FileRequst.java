/*
 * A Volley request that writes the raw response body to a local file and hands that file to the
 * success listener. Volley calls parseNetworkResponse on its worker thread to write the bytes,
 * then calls deliverResponse with the resulting File. An optional request body is sent as UTF-8
 * text.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.callator.sup.common.utl.LogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileRequst extends Request<File> {
    /**
     * Success callback; it receives the written File from deliverResponse.
     */
    private final Response.Listener oklistener;
    /**
     * Destination path. Only the six-argument constructor sets it, and it is read when the
     * response arrives.
     */
    private String filepath;
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private String mRequestBody;

    public FileRequst(int method, String url, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.oklistener = listener;
    }
    public FileRequst(int method,String url,String RequestBody,Response.Listener<File> listener, Response.ErrorListener errorListener,String filepath){
        super(method,url,errorListener);
        this.mRequestBody=RequestBody;
        this.oklistener=listener;
        this.filepath=filepath;
        LogManager.e(url+"|"+filepath);

    }
    /**
     * Sends the stored body text encoded as UTF-8. With no body, as with the four-argument
     * constructor, it returns null and Volley sends no body.
     */
    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    /**
     * Overwrites any existing file at filepath with response.data and closes the stream in
     * finally, even if the write fails. A failure to open or write becomes a ParseError; otherwise
     * the File is returned with cache headers parsed from the response.
     */
    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        LogManager.e(response.data.length+"|"+new String(response.data));
        File file = new File(filepath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(response.data);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Runs on Volley's delivery thread after a successful parse and passes the written File to the
     * success listener.
     */
    @Override
    protected void deliverResponse(File response) {
        LogManager.e("error");
        oklistener.onResponse(response);

    }
}
