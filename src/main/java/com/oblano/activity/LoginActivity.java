/*
 * Signs a user in against the server and stores who they are. The login button hands the trimmed
 * account and the raw password to login, which posts them as a form to EUser/Login under
 * Constants.URL. OkHttp answers on a background thread, where the body is read; the parsing then
 * moves to the UI thread. onAnswer either toasts the server's message or copies five user fields
 * into the shared preferences and returns RESULT_OK to the screen that started this one.
 */
package com.oblano.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblano.shangshanlaixi.BaseActivity;
import com.oblano.shangshanlaixi.R;
import com.oblano.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText account = findViewById(R.id.account);
        final EditText password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(account.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void login(String account, String password) {
        // Empty input is refused before any request is made. Only the account is trimmed, so a
        // password made of spaces still counts as filled.
        if (account.isEmpty() || password.isEmpty()) {
            toast(getString(R.string.login_empty));
            return;
        }
        Request request = new Request.Builder().url(Constants.URL + "EUser/Login")
                .post(new FormBody.Builder().add("user_id", account).add("password", password).build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast(getString(R.string.login_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body is network I/O, so it happens here on the OkHttp thread. Only
                // the finished string is handed to the UI thread.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(JsonParser.parseString(body).getAsJsonObject());
                    }
                });
            }
        });
    }

    private void onAnswer(JsonObject answer) {
        if (!answer.get("success").getAsBoolean()) {
            toast(answer.get("msg").getAsString());
            return;
        }
        JsonObject user = answer.getAsJsonObject("user");
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The array holds pairs of preference key and JSON field, so the loop steps by two. UserId
        // takes user.id, UserName takes user.name, and so on through all five pairs.
        String[] keys = {"UserId", "id", "UserName", "name", "DepartmentID", "department_id", "DepartmentName", "department_name", "Head", "head"};
        for (int i = 0; i < keys.length; i += 2) {
            editor.putString(keys[i], user.get(keys[i + 1]).getAsString());
        }
        // commit writes synchronously, so the stored user is in place before RESULT_OK lets the
        // caller read it.
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * This can be called from OkHttp's background thread as well as the UI thread, because the
     * toast is always shown through runOnUiThread.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
