/*
 * Checks results that come back to the page from other screens and from the payment platform: a
 * scanned QR code, a payment, a picked photo and a picked file. Each one ends as a JavaScript call
 * whose argument has its single quotes escaped.
 */
package com.oblano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class PageResultTest extends AppTest {

    @Test
    public void scannedQrCodeReachesThePage() throws Exception {
        openMain();
        bridge().getQRCode();
        IntentForResult started = started(2006);
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class, started.intent).setup().get();
        Camera.Size size = scan.camera.getParameters().getPreviewSize();
        // A preview frame holds width × height luminance bytes followed by half as many chroma
        // bytes, hence the factor 3/2. Filling it with 255 gives a plain white image with no code
        // in it.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // A copy is passed, so painting the code into frame later cannot change this white frame.
        shadowOf(scan.camera).invokePreviewCallback(frame.clone());
        assertFalse(scan.isFinishing());
        // The code is a square whose side equals the preview height, so it fits in the frame's
        // top-left corner.
        BitMatrix code = new QRCodeWriter().encode("BHFY:it's 1", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int i = 0; i < size.height * size.height; i++) {
            // Module i sits at x = i % height and y = i / height, and it is written at y × width +
            // x in the luminance plane. With height 480, i = 481 lands at width + 1.
            if (code.get(i % size.height, i / size.height)) frame[i / size.height * size.width + i % size.height] = 0;
        }
        shadowOf(scan.camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("javascript:getQRCode('BHFY:it\\'s 1')", awaitJs("getQRCode"));
    }

    @Test
    public void payIsUnpaidUnlessTheTestSetsItPaid() {
        openMain();
        bridge().takePay("MERCHANTID=105&ORDERID=9");
        idle();
        assertNull(page.getLastEvaluatedJavascript());
        // While unpaid, takePay calls no JavaScript and logs a line starting with 接口请求失败 under the
        // tag TAG###.
        assertTrue(ShadowLog.getLogsForTag("TAG###").stream().anyMatch(log -> log.msg.startsWith("接口请求失败")));
        CcbPayPlatform.setPaid(true);
        try {
            bridge().takePay("MERCHANTID=105&ORDERID=9");
            assertEquals("javascript:resultPay('{MERCHANTID=105, ORDERID=9}')", awaitJs("resultPay"));
        } finally {
            // setPaid holds static state, so it is reset even when the assertion fails.
            CcbPayPlatform.setPaid(false);
        }
    }

    @Test
    public void pickedPhotoAndFileReachThePage() {
        openMain();
        bridge().takePhotoSwitch();
        // A cancelled pick must not reach the page.
        shadowOf(main).receiveResult(started(21).intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(page.getLastEvaluatedJavascript());
        bridge().takePhotoSwitch();
        Intent photo = started(21).intent;
        assertEquals("image/*", photo.getType());
        shadowOf(main).receiveResult(photo, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        assertEquals("javascript:takePhotoSwitch('content://media/images/7')", awaitJs("takePhotoSwitch"));
        bridge().takeFile();
        Intent file = started(10401).intent;
        // getBooleanExtra defaults to true here, so this check passes only if the intent
        // explicitly forbids multiple selection.
        assertEquals(Intent.ACTION_GET_CONTENT + "*/*false", file.getAction() + file.getType() + file.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(main).receiveResult(file, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/a'b")));
        assertEquals("javascript:takeFile('content://docs/a\\'b')", awaitJs("takeFile"));
    }
}
