/*
 * Scans for a QR code: it asks for camera permission when needed and opens the default camera once
 * both the permission and the preview surface exist. It decodes preview frames with a ZXing reader
 * on worker threads. onResume, surfaceCreated and the permission result all call startCamera,
 * which guards itself so the camera opens once. stopCamera undoes this on pause, on surface loss
 * and on success. The first text decoded goes to the UI thread, which stops the camera and
 * finishes with it.
 */
package com.renbenix.mainaplication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callator.sup.common.utl.LogManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Scans a QR code with the back camera. The text found is returned in the "result" extra, with
 * the result code equal to the "requestcode" extra the caller started it with.
 */
public class ZBarScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * This is the only permission request this screen makes.
	 */
	private static final int PERMISSION_CAMERA = 1;

	/**
	 * Each decode thread reuses this reader; the decoding flag allows one decode at a time, and
	 * decode resets the reader after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceView surfaceView;
	private Camera camera;
	private int requestcode;
	/**
	 * This is true from surfaceCreated to surfaceDestroyed; a preview needs a holder that has a
	 * surface.
	 */
	private boolean surfaceReady;
	/**
	 * The camera callback and the decode thread both write this flag. It stays true after a
	 * successful decode, so no later frame starts a decode.
	 */
	private volatile boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This value comes back as the result code in onScaned and is 0 when the extra is absent.
		requestcode = getIntent().getIntExtra("requestcode", 0);
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, as when the request is cancelled, counts as a denial and closes
		// the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCamera();
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopCamera();
	}

	private void startCamera() {
		// Any caller may run before the others are ready, so a missing condition just returns and
		// a later caller opens the camera.
		if (camera != null || !surfaceReady
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open() returns null when the device has no back-facing camera.
			if (camera == null) {
				finish();
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Only the on-screen preview is rotated for portrait; the frame bytes keep the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			LogManager.printStackTrace(e);
			// This releases a camera that opened before the failure.
			stopCamera();
			finish();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			// Clearing the callback first keeps frames from reaching onPreviewFrame while the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Each preview frame (NV21, luminance first) is decoded off the UI thread, one at a time;
	 * frames arriving meanwhile are skipped.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		// The size is read for each frame; at 1280x720 the luminance plane is the first 921600
		// bytes of data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				if (text == null) {
					decoding = false;
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onScaned(text);
					}
				});
			}
		}).start();
	}

	String decode(byte[] yuv, int width, int height) {
		// The crop covers the whole frame, and false means no horizontal mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (Exception e) {
			// checksum or format errors: try the next frame
			return null;
		} finally {
			reader.reset();
		}
	}

	private void onScaned(String text) {
		LogManager.e("scaned: " + text);
		stopCamera();
		// The caller receives requestcode as resultCode in place of RESULT_OK.
		setResult(requestcode, new Intent().putExtra("result", text));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCamera();
	}
}
