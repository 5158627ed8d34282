/*
 * Bridges a web page's script to native Android features: HTTP list and user lookups, stored user
 * info, login, settings, QR scanning, payment, photo and file picking, and file download. Page
 * calls arrive through the @JavascriptInterface methods and may run off the main thread, so UI
 * work and network starts are posted through the main-looper handler. Each lookup enqueues an
 * OkHttp GET. Its response body is escaped by escapeJs and sent back by selfCallJS as a call to
 * the page function of the same name, so ListMenu() ends in javascript:ListMenu('…'). Activities
 * started here return their results to the host activity under fixed request codes.
 */
package com.oblano.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.google.gson.Gson;
import com.oblano.activity.LoginActivity;
import com.oblano.activity.ScanQRcodeActivity;
import com.oblano.activity.SettingActivity;
import com.oblano.model.UserModel;
import com.oblano.shangshanlaixi.R;
import com.oblano.utils.Constants;
import com.oblano.utils.OpenFileUtils;
import com.oblano.utils.okhttp.HttpDownListener;
import com.oblano.utils.okhttp.OkHttpDownUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.wildma.pictureselector.PictureSelector;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import me.rosuh.filepicker.config.FilePickerManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class X5JavaScriptInterface {
    private WebView webView;
    private TextView titleTv;
    private Activity activity;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Bound to the main looper, so every UI change and every call back into the page runs there,
     * even when it starts from a bridge or OkHttp thread.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    /**
     * One downloader is shared by all downloads; cancelling the dialog, an error, or a finished
     * transfer calls destroy() on it.
     */
    private OkHttpDownUtils okHttpDownUtils = new OkHttpDownUtils();
    /**
     * Created lazily by showProgressDialog and then reused for every later download.
     */
    private ProgressDialog progressDialog = null;

    public X5JavaScriptInterface(WebView webView, TextView titleTv, Activity activity, Context context, SharedPreferences preferences) {
        this.webView = webView;
        this.titleTv = titleTv;
        this.activity = activity;
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Builds the horizontal dialog on first use only, then shows it; because it is cancelable, a
     * user cancel stops the transfer through destroy().
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("下载提示");
            progressDialog.setMessage("当前下载进度:");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (okHttpDownUtils != null) {
                        okHttpDownUtils.destroy();
                    }
                }
            });
        }
        progressDialog.show();
    }

    @JavascriptInterface
    public void ListFlow() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListFlow");
                // The stored UserId goes into the query as is; an empty string is sent when no
                // user is saved.
                httpGet(Constants.URL + "EUser/ListFlow?user_id=" + preferences.getString("UserId", ""), httpCallBackFlow);
            }
        });
    }

    /**
     * Runs on an OkHttp worker thread; the body is read once as text and escaped so quotes and
     * line breaks cannot end the single-quoted JS argument early.
     */
    private Callback httpCallBackFlow = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String line = response.body().string();
            Log.e("TAGListFlow###-", line);
            selfCallJS("javascript:ListFlow('" + escapeJs(line) + "')");
        }
    };

    @JavascriptInterface
    public void ListAddressPublic() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListAddressPublic");
                httpGet(Constants.URL + "EUser/ListAddressPublic", httpCallBackPublic);
            }
        });
    }

    private Callback httpCallBackPublic = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String line = response.body().string();
            Log.e("TAGPublic###-", line);
            selfCallJS("javascript:ListAddressPublic('" + escapeJs(line) + "')");
        }
    };

    @JavascriptInterface
    public void ListAddressPublicDep() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListAddressPublicDep");
                // Same endpoint as ListAddressPublic, narrowed by the stored department name.
                httpGet(Constants.URL + "EUser/ListAddressPublic?dept_name=" + preferences.getString("DepartmentName", ""), httpCallBackDep);
            }
        });
    }

    private Callback httpCallBackDep = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String line = response.body().string();
            Log.e("TAGPublicDep###-", line);
            selfCallJS("javascript:ListAddressPublicDep('" + escapeJs(line) + "')");
        }
    };

    @JavascriptInterface
    public void ListAddressPublicTree() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "调起接口ListAddressPublicTree");
                httpGet(Constants.URL + "EUser/ListAddressPublicTree", httpCallBackTree);
            }
        });
    }

    private Callback httpCallBackTree = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String line = response.body().string();
            Log.e("TAGTree###-", line);
            selfCallJS("javascript:ListAddressPublicTree('" + escapeJs(line) + "')");
        }
    };

    @JavascriptInterface
    public void ListMenu() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "ListMenu");
                httpGet(Constants.URL + "EUser/ListMenu?user_id=" + preferences.getString("UserId", ""), httpCallBackMenu);
            }
        });
    }

    private Callback httpCallBackMenu = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String line = response.body().string();
            Log.e("TAGMenu###-", line);
            selfCallJS("javascript:ListMenu('" + escapeJs(line) + "')");
        }
    };

    @JavascriptInterface
    public void SelectUser(final String user_id) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG###-", "ListMenu");
                httpGet(Constants.URL + "EUser/SelectUser?user_id=" + user_id, httpCallBackUser);
            }
        });
    }

    private Callback httpCallBackUser = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String line = response.body().string();
            Log.e("TAGMenu###-", line);
            selfCallJS("javascript:SelectUser('" + escapeJs(line) + "')");
        }
    };

    //获取用户信息
    @JavascriptInterface
    public void getUserInfo() {
        // Runs directly on the calling thread, since it only reads preferences; missing keys come
        // back as null, except Head, which defaults to an empty string.
        UserModel model = new UserModel();
        model.setId(preferences.getString("UserId", null));
        model.setUserName(preferences.getString("UserName", null));
        model.setDepartmentId(preferences.getString("DepartmentID", null));
        model.setDepartmentName(preferences.getString("DepartmentName", null));
        model.setIMSI(preferences.getString("imsi", null));
        model.setHead(preferences.getString("Head", ""));
        String info = new Gson().toJson(model);
        // The page must define setUserInfo to receive the escaped JSON.
        selfCallJS("javascript:setUserInfo('" + escapeJs(info) + "')");
    }

    //去登录
    @JavascriptInterface
    public void ToLogin() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // 201 is the request code the host activity receives in onActivityResult when
                // login ends.
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 201);
            }
        });
    }

    //去设置
    @JavascriptInterface
    public void ToSetting() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, SettingActivity.class));
            }
        });
    }

    //修改标题
    @JavascriptInterface
    public void SetTitle(final String title) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                titleTv.setText(title);
            }
        });
    }

    //保存token
    @JavascriptInterface
    public void setToken(final String token) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // commit() writes synchronously, so the token is stored before the posted task
                // finishes; the page gets no reply.
                preferences.edit().putString("token", token).commit();
            }
        });
    }

    //扫描二维码
    @JavascriptInterface
    public void getQRCode() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ScanQRcodeActivity.class);
                // The scan result returns to the host activity under request code 2006, not to
                // this class.
                activity.startActivityForResult(intent, 2006);
            }
        });
    }


    /**
     * Payment result handler: on success the page's resultPay gets the map's string form (for a
     * HashMap, {key=value, ...}), not JSON; onFailed only logs and calls no script.
     */
    CcbPayResultListener listener = new CcbPayResultListener() {

        @Override
        public void onSuccess(Map<String, String> successMap) {
            selfCallJS("javascript:resultPay('" + escapeJs(String.valueOf(successMap)) + "')");
            Log.e("TAG###", "接口请求成功 --" + successMap);
            for (Map.Entry en : successMap.entrySet()) {
                Log.e("TAG###", "key --" + en.getKey() + "  value --" + en.getValue());
            }
        }

        @Override
        public void onFailed(String errorInfo) {
            Log.e("TAG###", "接口请求失败 --" + errorInfo);
        }
    };

    @JavascriptInterface
    public void takePay(String payParams) {
        // Runs directly on the calling thread with the payment message exactly as the page sent
        // it; the SDK uses the activity for its own screens and reports back through listener.
        Log.e("TAG###", "接口请求成功 --" + payParams);
        //用于解析商户传入的报文
        new CcbPayPlatform.Builder()
                .setActivity(activity)
                .setListener(listener)
                .setParams(payParams)
                .setPayStyle(Platform.PayStyle.APP_PAY)
                .build().pay();
    }

    @JavascriptInterface
    public void takePhotoSwitch() {
        // Starts the picture selector on the calling thread with request code 21; the chosen image
        // returns to the host activity.
        PictureSelector
                .create(activity, 21)
                .selectPicture(false, 200, 200, 1, 1);
    }

    @JavascriptInterface
    public void takeFile() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // Single-choice file picker; the selection comes back to the host activity with
                // request code 10401.
                FilePickerManager
                        .INSTANCE
                        .from(activity)
                        .setTheme(R.style.FilePickerThemeRail)
                        .enableSingleChoice()
                        .forResult(10401);
            }
        });
    }

    @JavascriptInterface
    public void downloadFile(final String fileUrl, final String fileName) {
        // Off the main thread the call re-posts itself and returns, so everything below runs on
        // the main thread where the dialog can be shown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, fileName);
                }
            });
            return;
        }
        File file = new File(Constants.FILE_PATH);
        if (!file.exists()) {
            // Creates the download folder, including parents, when it is missing.
            file.mkdirs();
        }
        // The name is joined by string concatenation, so FILE_PATH must end with a separator for
        // the file to land inside the folder; otherwise the check below rejects it.
        final File targetFile = new File(Constants.FILE_PATH + fileName);
        // Rejects names that leave the folder once resolved, such as "../x", with the same toast
        // as a failed download.
        if (!isInsideFolder(file, targetFile)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        showProgressDialog();
        okHttpDownUtils.getDownRequest(fileUrl, targetFile,
                new HttpDownListener() {
                    // onError and onFailure do the same cleanup: hide the dialog, stop the
                    // downloader, and toast on the UI thread.
                    @Override
                    public void onError() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (okHttpDownUtils != null) {
                            okHttpDownUtils.destroy();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (okHttpDownUtils != null) {
                            okHttpDownUtils.destroy();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response, long total, long current) {
                        progressDialog.setMax((int) total);
                        progressDialog.setProgress((int) current);
                        if (total <= current) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (okHttpDownUtils != null) {
                                okHttpDownUtils.destroy();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Offers to open the saved file; OpenFileUtils gets a fresh
                                    // File built from the same path.
                                    new MaterialDialog
                                            .Builder(activity)
                                            .title("系统提示")
                                            .content("下载完成，是否打开文件？\n文件路径：" + Constants.FILE_PATH + fileName)
                                            .positiveText("是")
                                            .negativeText("否")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    OpenFileUtils.openFile(activity, new File(Constants.FILE_PATH + fileName));
                                                }
                                            })
                                            .show();
                                }
                            });

                        }
                    }
                });
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." segments, then tests the prefix
     * with a trailing separator. Example: base /d/files and target /d/files/../x give /d/x, which
     * is not under "/d/files/", so the result is false; /d/files2/a also fails because of the
     * separator. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A new OkHttpClient is made per request; enqueue returns at once and the callback later runs
     * on an OkHttp thread.
     */
    private void httpGet(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    // 转义后可安全放入单引号包裹的 JS 字符串字面量
    public static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Callable from any thread, since it always posts to the main thread. The "javascript:" prefix
     * is required by loadUrl and is parsed as a statement label by evaluateJavascript on API 19
     * and later, so one string serves both paths.
     */
    public void selfCallJS(final String script) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The value the script returns is only logged.
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("onReceiveValue", "###: " + value);
                        }
                    });

                } else {
                    webView.loadUrl(script);
                }
            }
        });
    }

}
