/*
 * Applies one fixed configuration to an X5 WebSettings: script, DOM storage, database and app
 * cache on, zoom by gesture without on-screen buttons, text at 100 percent, and geolocation,
 * plugins and file access allowed. Storage paths are app-private folders from getDir.
 */
package com.oblano.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;

/**
 * web的一些设置
 */
public class X5WebSettings {
    public static void setWebSettings(Context context, WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSavePassword(false);
        settings.setPluginsEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        //允许站点JavaScript
        settings.setJavaScriptEnabled(true);
        //支持缩放
        settings.setSupportZoom(true);
        //控制页面缩放
        settings.setBuiltInZoomControls(true);
        //控制窄屏单列排列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        //根据cache-control判断是否需要重新加载
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // getDir creates the folder if needed, named app_cache under the app's data directory.
        settings.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        //可以开启定位
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(context.getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath());
        settings.setDisplayZoomControls(false); // 去除缩放按钮
        // Replaces the NARROW_COLUMNS value set above, so SINGLE_COLUMN is the layout in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

}
