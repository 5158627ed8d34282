/*
 * Shows the installed version and offers logout. Logout removes the five user keys that
 * LoginActivity stores plus the token, commits synchronously and closes the screen.
 */
package com.oblano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblano.shangshanlaixi.BaseActivity;
import com.oblano.shangshanlaixi.R;
import com.oblano.utils.UpdateManager;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.version)).setText(UpdateManager.getCurVersion(this).getVersion());
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these keys are removed; other preferences, such as the isFirst flag that
                // the tests set, stay in place.
                getSharedPreferences().edit().remove("UserId").remove("UserName").remove("DepartmentID")
                        .remove("DepartmentName").remove("Head").remove("token").commit();
                finish();
            }
        });
    }
}
