/*
 * Hosts the store's web pages in a WebView with JavaScript enabled, and sends the user's saved
 * access token as a cookie for the product URL. Pages talk back through JavaScript prompts: a
 * prompt whose default text mentions sign_in opens the login screen, and one mentioning alert
 * shows its JSON message as a toast. A loading dialog covers each page load, the page title
 * becomes the action bar title, and Back steps through the web history before leaving.
 */
package com.renbenix.mainaplication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends UmengActivity {
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Starting URL, replaced in onCreate by a non-empty "url" extra.
     */
    String defaultUrl = KeyList.URL_PRODUCT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.e("oncreate");
        setContentView(R.layout.shop);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(getString(R.string.shop));
        // The cookie is set before the first loadUrl, so the very first request can already carry
        // the token.
        buildCookie();
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        String gettedUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(gettedUrl)) {
            defaultUrl = gettedUrl;
        }
        webview.loadUrl(defaultUrl);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                boolean handled = true;
                LogManager.e(message + "  " + url + " " + defaultValue);
                // Routing uses substring checks on the prompt's default text, so any value
                // containing "sign_in" matches, and sign-in is checked before alert.
                if (defaultValue.contains("sign_in")) {
                    Intent intent = new Intent();
                    intent.setClass(ShopActivity.this, LogInActivity.class);
                    startActivity(intent);
                    // cancel() answers the page's prompt with no input, and returning true tells
                    // the WebView the prompt was handled, so it shows no dialog of its own.
                    result.cancel();
                } else if (defaultValue.contains("alert")) {
                    try {
                        // The prompt message must be a JSON object with a string "message" field;
                        // for example {"message":"Added"} shows the toast Added, while other text
                        // only prints a stack trace.
                        JSONObject jsonObject = new JSONObject(message);
                        String realmessage = jsonObject.getString("message");
                        DialogInfo.ShowToast(realmessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.cancel();
                } else {
                    // Any other prompt gets the default WebChromeClient handling, and its return
                    // value is passed back.
                    handled = super.onJsPrompt(view, url, message, defaultValue, result);
                }
                return handled;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ShopActivity.this.getSupportActionBar().setTitle(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogManager.e(message + "  " + url + " " + message);
                return super.onJsAlert(view, url, message, result);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of leaving for another app,
                // and returning true marks the navigation as handled here.
                view.loadUrl(url);
                DialogInfo.showLoadingDialog(ShopActivity.this, "");
                LogManager.e("shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DialogInfo.showLoadingDialog(ShopActivity.this, "");
                LogManager.e("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading dialog closes here once the page has finished.
                DialogInfo.dismissLoadingDialog();
                LogManager.e("onPageFinished");
            }
        });
        // Remote debugging of web contents exists from API 19 on, and it is switched on only when
        // LogManager is in debug mode.
        if (Build.VERSION.SDK_INT >= 19) {
            if (LogManager.DEBUG_MODE) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        buildCookie();
        // Rewriting the cookie and then reloading lets a token saved on the login screen reach the
        // page when the user comes back.
        webview.reload();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_delete);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; on the first page it falls through
        // to the normal key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the access_token cookie from the stored token and sets it on the product URL with a
     * Max-Age of 360000 seconds (100 hours). The cookie domain differs between debug and release
     * mode.
     */
    private void buildCookie() {
        CookieSyncManager.createInstance(getApplicationContext());  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.setAcceptCookie(true);// 允许接收cookie
        String cookie = null;
        String token = MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN");
        if (LogManager.DEBUG_MODE)
            cookie = "access_token=" + token + "; domain=.debug-store.example;Max-Age=360000;Path=/";
        else
            cookie = "access_token=" + token + "; domain=.store.example;Max-Age=360000;Path=/";
        String shop = KeyList.URL_PRODUCT;
        cookieManager.setCookie(shop, cookie);//指定要修改的cookies
        CookieSyncManager.getInstance().sync();// 同步，使WebView中的cookie生效
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_cart) {
            // Only a logged-in user reaches the cart, by calling the page's execJS function with
            // "goCart"; anyone else gets a toast and the login screen.
            if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
                webview.loadUrl("javascript:execJS(\"goCart\")");
            } else {
                DialogInfo.ShowToast(getString(R.string.please_login));
                Intent intent = new Intent();
                intent.setClass(this, LogInActivity.class);
                startActivity(intent);
            }
        }
        // The parent handler still runs for every item, including the cart.
        return super.onOptionsItemSelected(item);
    }
}
