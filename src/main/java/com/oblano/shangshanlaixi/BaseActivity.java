package com.oblano.shangshanlaixi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Base of every screen: registers it with the application and gives the app's preference store.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getXunBoApplication().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        getXunBoApplication().removeActivity(this);
        super.onDestroy();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("config", MODE_PRIVATE);
    }

    public XunBoApplication getXunBoApplication() {
        return (XunBoApplication) getApplication();
    }
}
