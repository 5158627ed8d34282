/*
 * Checks the main screen: the start page, the WebView settings and bridge, the server lookups that
 * the bridge forwards to the page as JavaScript calls, and the handling of user info, title and
 * token.
 */
package com.oblano.activity;

import static org.junit.Assert.*;

import com.oblano.shangshanlaixi.R;
import com.oblano.webview.X5JavaScriptInterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    @Test
    public void opensStartPageWithSettingsAndBridge() {
        openMain();
        assertEquals(server.url() + "index.html", page.getLastLoadedUrl());
        assertTrue(((WebView) main.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        assertNotNull(bridge());
    }

    @Test
    public void serverLookUpsReachThePage() {
        prefs().edit().putString("UserId", "1001").putString("DepartmentName", "财务科").commit();
        openMain();
        X5JavaScriptInterface bridge = bridge();
        bridge.ListFlow();
        // The title's single quotes come back escaped as \' so they cannot end the quoted
        // argument.
        assertEquals("javascript:ListFlow('[{\"id\":\"f1\",\"title\":\"请假申请 \\'O\\'Brien\\'\",\"state\":\"待审批\"}]')", awaitJs("ListFlow"));
        bridge.ListMenu();
        assertTrue(awaitJs("ListMenu").contains("通讯录"));
        bridge.ListAddressPublic();
        // Both members' names must appear in this order, and no password field may reach the page.
        assertTrue(awaitJs("ListAddressPublic").matches(".*张三.*王五.*") && !page.getLastEvaluatedJavascript().contains("password"));
        bridge.ListAddressPublicDep();
        // The department list must contain neither 张三 nor an empty array.
        assertFalse(awaitJs("ListAddressPublicDep").matches(".*张三.*|.*\\[].*"));
        bridge.ListAddressPublicTree();
        // The tree nests departments under children, and each node keeps its members in its own
        // list.
        assertTrue(awaitJs("ListAddressPublicTree").contains("本部\",\"members\":[],\"children\":[{\"id\":\"2\""));
        bridge.SelectUser("1002");
        // SelectUser hands the server's raw field names, such as department_id, to the page
        // unchanged.
        assertEquals("javascript:SelectUser('{\"id\":\"1002\",\"name\":\"李四\",\"department_id\":\"2\",\"head\":\"\",\"department_name\":\"办公室\"}')",
                awaitJs("SelectUser"));
    }

    @Test
    public void userInfoTitleAndToken() {
        prefs().edit().putString("UserId", "1001").putString("UserName", "张三").putString("DepartmentID", "2")
                .putString("DepartmentName", "办公室").putString("Head", "h.png").commit();
        openMain();
        bridge().getUserInfo();
        assertEquals("javascript:setUserInfo('{\"id\":\"1001\",\"userName\":\"张三\",\"departmentId\":\"2\",\"departmentName\":\"办公室\",\"head\":\"h.png\"}')",
                awaitJs("setUserInfo"));
        bridge().SetTitle("通讯录");
        bridge().setToken("t-42");
        // Title and token changes are checked after idle, so anything they posted to the main
        // thread has already run.
        idle();
        assertEquals("通讯录", text(main.getWindow().getDecorView(), R.id.title));
        assertEquals("t-42", prefs().getString("token", null));
    }
}
