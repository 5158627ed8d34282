/*
 * Scans a QR code from the camera preview and returns its text. onCreate opens the camera and
 * hooks this class to both the preview surface and the frame stream. Once the surface exists, the
 * preview starts and every frame is tried as a QR code. The first frame that decodes sets
 * RESULT_OK with the text under RESULT and finishes the screen. onDestroy detaches the frame
 * callback and releases the camera.
 */
package com.oblano.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oblano.shangshanlaixi.BaseActivity;

import java.io.IOException;

public class ScanQRcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String RESULT = "result";
    /**
     * This field is package-private; PageResultTest reads it to feed preview frames.
     */
    Camera camera;
    private Camera.Size size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        camera = Camera.open();
        camera.setPreviewCallback(this);
        size = camera.getParameters().getPreviewSize();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the first width × height bytes are read, which is the luminance plane at the start
        // of a preview frame. The whole picture is covered, with no crop.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
            finish();
        } catch (ReaderException e) {
            // no QR code in this frame: wait for the next one
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared before release, so no further frames reach onPreviewFrame once
        // the camera is gone.
        camera.setPreviewCallback(null);
        camera.release();
        super.onDestroy();
    }
}
