/*
 * Shows a camera preview on a SurfaceView and decodes QR codes from it, one preview frame at a
 * time. The camera opens in onResume and is released in onPause, and preview starts once both the
 * camera and the surface exist, whichever comes second. Each preview start asks for one frame,
 * which onPreviewFrame decodes on a new thread. A miss posts a request for the next frame back to
 * the main thread; a hit posts handleResult, which finishes the activity.
 */
package com.google.zxing.norraria;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norraria.lelailife.R;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;

/**
 * 扫一扫：相机预览帧交给ZXing解码，扫描线在取景框内循环移动。
 * 带"REQUEST_CODE"启动时，解出的文字以"RETURN_RESULT"和RESULT_OK返回；
 * 不带时按应用的链接规则打开（Utils.fromWeb），打不开就提示文字内容。
 * 没有相机或打不开时停在取景框界面，返回键以RESULT_CANCELED退出。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView surfaceView;
	private View cropView;
	private View scanLine;
	private TextView text4Hint;
	private Camera camera;
	private boolean hasSurface = false;
	private boolean permissionAsked = false;
	/**
	 * Set on the main thread and cleared on the decode thread, so it is volatile; it keeps one
	 * frame at most in decode.
	 */
	private volatile boolean decoding = false;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TextView title = (TextView) findViewById(R.id.textview_activity_title);
		title.setText("扫一扫");
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		cropView = findViewById(R.id.capture_crop_view);
		scanLine = findViewById(R.id.capture_scan_line);
		text4Hint = (TextView) findViewById(R.id.capture_hint);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 取景框量好尺寸后再开始扫描线动画
		cropView.post(new Runnable() {
			@Override
			public void run() {
				AnimationUtil.lineAnimation(scanLine, new Rect(0, 0, cropView.getWidth(), cropView.getHeight()));
			}
		});
		// The surface can outlive a pause, so surfaceCreated may not fire again and the preview is
		// restarted here.
		openCamera();
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanLine.clearAnimation();
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 只请求一次；同意后界面回到前台时再打开相机
			if (!permissionAsked) {
				permissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			}
			showNoCamera();
			return;
		}
		try {
			if (Camera.getNumberOfCameras() > 0) {
				// Camera.open() without an id opens the first back-facing camera and returns null
				// when there is none, which the null check below covers; a camera that is busy or
				// refused throws RuntimeException.
				camera = Camera.open();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		if (camera == null) {
			showNoCamera();
		} else {
			text4Hint.setText("将二维码放入框内，即可自动扫描");
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			// Turns the shown preview for a portrait screen; the frame bytes passed to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			showNoCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Drops any pending frame callback before stopping, so no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void showNoCamera() {
		text4Hint.setText("无法打开相机，请检查相机权限");
	}

	/**
	 * 取下一帧；上一帧解码中时不取
	 */
	private void requestFrame() {
		if (camera != null && !decoding) {
			// A one-shot callback delivers only the next frame, so frames never queue up behind a
			// decode.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (cam == null || data == null) {
			return;
		}
		// Read here while the camera is open; the worker gets only the size.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		// Set before the thread starts, so a requestFrame in between asks for nothing.
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = decode(data, size.width, size.height);
				// Cleared before posting, so the posted requestFrame is not skipped.
				decoding = false;
				// After a hit no frame is requested again, and handleResult ends the activity.
				if (text == null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							requestFrame();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 解码一帧NV21预览数据（只用亮度部分）。解出文字时交给主线程返回，并返回该文字；解不出返回null。
	 */
	public String decode(byte[] data, int width, int height) {
		String text = null;
		try {
			// NV21 begins with width times height luminance bytes, so the whole frame is read with
			// no crop to the viewfinder; false means the frame is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException e) {
			text = null;
		} catch (IllegalArgumentException e) {
			text = null;
		}
		if (text != null) {
			final String resultText = text;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleResult(resultText);
				}
			});
		}
		return text;
	}

	private void handleResult(String text) {
		// Ignores a result that arrives after the activity has started finishing.
		if (isFinishing()) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("RETURN_RESULT", text);
		// The result is set on every path, also when the activity was opened without REQUEST_CODE.
		setResult(RESULT_OK, data);
		if (!getIntent().hasExtra("REQUEST_CODE")) {
			// The text is tried as a link; when no intent comes back for it, the text is shown in
			// a toast instead.
			Intent intentTo = Utils.fromWeb(this, new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
			if (intentTo != null) {
				startActivity(intentTo);
			} else {
				ToastUtil.showToast(getApplicationContext(), "扫描结果：" + text);
			}
		}
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so a second create while hasSurface holds does not start the preview again.
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that after this, preview starts again only from surfaceCreated.
		hasSurface = false;
	}
}
