/*
 * Covers the login screen and the settings screen against the test server's users. The helper
 * fills both fields and clicks login, so every check goes through the real button handler and,
 * when input is complete, a real request.
 */
package com.oblano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.oblano.shangshanlaixi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class LoginSettingTest extends AppTest {

    private static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginFromPageStoresUserAndPageGetsIt() {
        openMain();
        bridge().ToLogin();
        // ToLogin must start LoginActivity for a result under request 201, the code that
        // MainX5Activity answers with getUserInfo.
        IntentForResult started = started(201);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = login("1001", "123456");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result is delivered by hand with null data, which request 201 accepts. It should
        // push the freshly stored user to the page.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(awaitJs("setUserInfo").contains("{\"id\":\"1001\",\"userName\":\"张三\",\"departmentId\":\"2\",\"departmentName\":\"办公室\""));
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        // The empty-field toast appears synchronously. The wrong password needs a round trip to
        // the server, hence the await.
        LoginActivity empty = login("1001", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        LoginActivity wrong = login("1001", "654321");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing() || wrong.isFinishing());
        // Neither failure may store a user.
        assertNull(prefs().getString("UserId", null));
    }

    @Test
    public void settingsShowVersionAndLogoutRemovesUser() {
        // Seeds a logged-in user so that logout has something to remove.
        prefs().edit().putString("UserId", "1001").putString("UserName", "张三").putString("token", "t").commit();
        openMain();
        bridge().ToSetting();
        idle();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.version)).getText().toString());
        setting.findViewById(R.id.logout).performClick();
        assertTrue(setting.isFinishing());
        assertNull(prefs().getString("token", null));
        bridge().getUserInfo();
        // After logout the page receives only an empty head, so the other user fields are absent
        // and not merely empty.
        assertEquals("javascript:setUserInfo('{\"head\":\"\"}')", awaitJs("setUserInfo"));
    }
}
