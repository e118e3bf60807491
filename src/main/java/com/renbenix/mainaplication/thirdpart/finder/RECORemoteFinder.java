/*
 * Holds an account name, the MD5.getMd5 result of its password and a token; getDeviceList sends
 * that token as a "token" header on a GET through httpConnectUtil and prints any IOException.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import com.callator.sup.common.utl.MD5;
import com.callator.sup.common.utl.net.httpConnectUtil;

import java.io.IOException;
import java.util.HashMap;

class RECORemoteFinder{

    public RECORemoteFinder(String account, String pwd) {
        this.name = account;
        // Only the digest is kept in a field, never the plain password.
        this.passwd = MD5.getMd5(pwd);
    }

    private final String name;
    private final String passwd;
    final String urlHead = "http://api.reco4life.com/v/api.1.1/";
    private String token;
    public void getToken(){

    }

    public void getDeviceList(){
        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",token);
        try {
            httpConnectUtil.readContentFromGet("",head);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
