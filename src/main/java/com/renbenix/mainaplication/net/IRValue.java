/*
 * Builds request URLs for a remote device-code service and queues them as Volley GET or POST
 * requests on the shared application queue. Every method returns as soon as its request is queued.
 * The JSON reply or the error arrives later through the listener and errorlisten fields of the
 * passed IOnRequsetDone. The calls form a lookup chain: brands for a category and transmitter,
 * then models for a brand, then operations for one device id. Separate calls post operations and
 * raise a download count.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IRValue
{
    public static void getBrands(String transtype, String deviceType, IOnRequsetDone<JSONArray> onRequsetDone)
    {
        String mDataUrl = KeyList.URL_HEAD + "devices/brands_by_category_name" + "?category_name="
                + NetDataTypeTransform.String2Utf8(deviceType) + "&transmitter_name="
                + NetDataTypeTransform.String2Utf8(transtype);
        LogManager.e(mDataUrl);
        // Given no method argument, this JsonArrayRequest is sent as a GET, and its success
        // listener receives the parsed JSON array.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mDataUrl, onRequsetDone.listener, onRequsetDone.errorlisten);
        MyApplication.mQueue.add(jsonArrayRequest);
    }

    public static void getModels(String transtype, String deviceType, String brand, IOnRequsetDone<JSONArray> onRequsetDone)
    {
        String mDataUrl = KeyList.URL_HEAD + "devices/devices_by_brand_category_name" + "?category_name="
                + NetDataTypeTransform.String2Utf8(deviceType) + "&brand_name=" + NetDataTypeTransform.String2Utf8(brand) + "&transmitter_name="
                + NetDataTypeTransform.String2Utf8(transtype);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mDataUrl, onRequsetDone.listener, onRequsetDone.errorlisten);
        MyApplication.mQueue.add(jsonArrayRequest);
    }

    public static void getValues(String id, IOnRequsetDone<JSONArray> onRequsetDone)
    {
        String mDataUrl = KeyList.URL_HEAD + "devices/operations" + "?device_id=" + id;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mDataUrl, onRequsetDone.listener, onRequsetDone.errorlisten);
        MyApplication.mQueue.add(jsonArrayRequest);
    }

    public static void updateValues(JSONObject jsonObject, IOnRequsetDone<JSONArray> onRequsetDone)
    {
        String mDataUrl = KeyList.URL_HEAD + "devices/post_device_operations";
        String postbody = jsonObject.toString();
        // The object is turned into a string for the POST body. The reply is still parsed as a
        // JSON array, so callers get the same callback type as the lookup calls.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Method.POST, mDataUrl, postbody, onRequsetDone.listener, onRequsetDone.errorlisten);
        MyApplication.mQueue.add(jsonArrayRequest);
    }
    public static void addCount(String id, IOnRequsetDone<JSONObject> onRequsetDone)
    {
        String mDataUrl = KeyList.URL_HEAD + "devices/add_download_count?device_id="+id;
        // Unlike the other calls, this one parses the reply as a single JSON object, so its
        // callback is typed on JSONObject.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(mDataUrl,onRequsetDone.listener,onRequsetDone.errorlisten);
        MyApplication.mQueue.add(jsonObjectRequest);
    }
}
