/*
 * Maps request codes to URL templates on the shared URL_HEAD base. The codes are consecutive from
 * 1000: captcha 1000, register 1001, login 1002. Each template holds #name# placeholders that
 * getUrl returns unfilled.
 */
package com.renbenix.mainaplication.service;

import com.renbenix.mainaplication.util.KeyList;

public class HttpUrl {
    public static final int HTTP_PERSON_GET_CAPTCHA = 1000;//请求验证码
    public static final int HTTP_PERSON_REGISTER = HTTP_PERSON_GET_CAPTCHA +1;//注册
    public static final int HTTP_PERSON_LOGIN = HTTP_PERSON_GET_CAPTCHA +2;//登录

    private static final String base_url = KeyList.URL_HEAD;
    /**
     * Placeholders such as #mobile# stay literally in the string; nothing in this class
     * substitutes them.
     */
    public static final String URL_PERSON_GET_CAPTCHA = base_url +"login_userVerifyCode?mobile=#mobile#";
    public static final String URL_PERSON_REGISTER= base_url +"login_userRegist?mobile=#mobile#&pwd1=#pwd1#&pwd=#pwd#&mobileCode=#mobileCode#";
    public static final String URL_PERSON_LOGIN = base_url+"login_authUser?mobile=#mobile#&pwd=#pwd#";
    public static String getUrl(int strType) {
        // An unknown code falls to default and yields an empty string, never null; for example,
        // getUrl(999) returns "".
        String url = "";
        switch (strType) {
            case HTTP_PERSON_GET_CAPTCHA:
                url = URL_PERSON_GET_CAPTCHA;
                break;
            case HTTP_PERSON_REGISTER:
                url = URL_PERSON_REGISTER;
                break;
            case HTTP_PERSON_LOGIN:
                url = URL_PERSON_LOGIN;
                break;
            default:
                break;
        }
        return url;
    }

}
