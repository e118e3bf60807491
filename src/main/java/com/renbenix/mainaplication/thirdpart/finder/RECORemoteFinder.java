package com.renbenix.mainaplication.thirdpart.finder;

import com.callator.sup.common.utl.MD5;
import com.callator.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.MyApplication;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RECORemoteFinder{

    public RECORemoteFinder(String account, String pwd) {
        this.name = account;
        this.passwd = MD5.getMd5(pwd);
    }

    private final String name;
    private final String passwd;
    final String urlHead = MyApplication.mBaseContext.getPrefString("PKEY_RECO_SERVER", "http://api.reco4life.com/v/api.1.1/");
    private String token;
    public void getToken(){
        try {
            String result = httpConnectUtil.readContentFromGet(urlHead + "token?account=" + name + "&password=" + passwd, null);
            token = new JSONObject(result).getString("token");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public void getDeviceList(){
        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",token);
        try {
            httpConnectUtil.readContentFromGet(urlHead + "device/list",head);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
