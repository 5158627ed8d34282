/*
 * Hosts the web app in an X5 WebView and passes results from screens the page started back into
 * it. onCreate applies the shared settings, registers the bridge as "android" and loads index.html
 * from the server. onActivityResult maps each known request code to a JavaScript function of the
 * page.
 */
package com.oblano.activity;

import android.content.Intent;
import android.os.Bundle;

import com.oblano.shangshanlaixi.BaseActivity;
import com.oblano.shangshanlaixi.R;
import com.oblano.utils.Constants;
import com.oblano.webview.X5JavaScriptInterface;
import com.oblano.webview.X5WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Main screen: the web app in the X5 WebView, with the JavaScript bridge under the name "android".
 */
public class MainX5Activity extends BaseActivity {
    private X5JavaScriptInterface bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = findViewById(R.id.webView);
        X5WebSettings.setWebSettings(this, webView.getSettings());
        bridge = new X5JavaScriptInterface(webView, findViewById(R.id.title), this, this, getSharedPreferences());
        webView.addJavascriptInterface(bridge, "android");
        webView.loadUrl(Constants.URL + "index.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Request 201 comes from LoginActivity, which sets only RESULT_OK and no data. It is
        // therefore handled before the data check, and it just refreshes the user info.
        if (requestCode == 201) {
            bridge.getUserInfo();
            return;
        }
        String function = requestCode == 2006 ? "getQRCode" : requestCode == 21 ? "takePhotoSwitch" : requestCode == 10401 ? "takeFile" : null;
        if (function == null || data == null) return;
        String value = requestCode == 2006 ? data.getStringExtra(ScanQRcodeActivity.RESULT) : String.valueOf(data.getData());
        bridge.selfCallJS("javascript:" + function + "('" + X5JavaScriptInterface.escapeJs(value) + "')");
    }
}
