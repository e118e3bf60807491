/*
 * Builds a 240 x 240 NV21 frame, optionally holding a QR code drawn by ZXing, and feeds it to
 * ZBarScanActivity.onPreviewFrame with a camera whose preview size matches. The main looper is
 * then pumped until the activity finishes or the wait runs out. A frame with a code must finish
 * with result code 123 (the requestcode extra) and the text under "result"; a blank frame must
 * leave the scan running after 500 ms.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scanning a QR code: a preview frame holding a code ends the scan with the code's text, under
 * the result code the caller asked with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZBarScanActivityTest {

    /**
     * Side of the square frame in pixels; the NV21 buffer is 240 * 240 * 3 / 2 = 86400 bytes,
     * 57600 of luminance and 28800 of chroma.
     */
    private static final int SIZE = 240;

    /** An NV21 frame (luminance plane, then chroma) showing text as a QR code, or blank. */
    private static byte[] frame(String text) throws Exception {
        // The chroma bytes stay zero; only the luminance plane carries the picture.
        byte[] yuv = new byte[SIZE * SIZE * 3 / 2];
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // A set QR module becomes 0 (black) and anything else 255 (white); with a null
                // text the whole plane is white.
                yuv[y * SIZE + x] = (byte) (matrix != null && matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    private static ZBarScanActivity scanWith(byte[] yuv, long waitMillis) throws Exception {
        Intent intent = new Intent().putExtra("requestcode", 123);
        ZBarScanActivity activity = Robolectric.buildActivity(ZBarScanActivity.class, intent).create().get();
        Camera camera = Camera.open();
        // Sets the preview size to the frame's own dimensions, so that a size read from the camera
        // describes this buffer.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        activity.onPreviewFrame(yuv, camera);
        long end = System.currentTimeMillis() + waitMillis;
        // Polls every 20 ms and idles the main looper each time, so that work the scan posts back
        // to the main thread (the result and finish) can run before the deadline.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void codeInFrameIsReturnedUnderTheRequestCode() throws Exception {
        ZBarScanActivity activity = scanWith(frame("HT:13800000000"), 5000);
        assertTrue(activity.isFinishing());
        assertEquals(123, shadowOf(activity).getResultCode());
        assertEquals("HT:13800000000", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        ZBarScanActivity activity = scanWith(frame(null), 500);
        assertFalse(activity.isFinishing());
    }
}
