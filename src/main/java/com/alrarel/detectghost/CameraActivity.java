/*
 * Shows a portrait camera preview under an overlay image and, when the start button is tapped,
 * plays an alarm sound while the overlay steps through fifteen animation frames, 210 ms apart, on
 * the overlay view's message queue. After the last frame a second sound plays and a JPEG picture
 * is taken. The picture callback rotates the photo by 90 degrees, writes it to a fixed file on
 * external storage and opens CapturedImageActivity with that path. The surface callbacks open,
 * configure and release the static camera, which captureImage uses. initviews must run before any
 * capture, because it assigns the picture callback.
 */
package com.alrarel.detectghost;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	Camera.Parameters param;
	Boolean inPreview = false;
	SurfaceHolder surface_holder = null;
	Bitmap cameraBitmap, finalBitmap;
	int wid, hgt;
	Canvas canvas;
	ImageView overlay_animation;
	/**
	 * i is the index of the next animation frame; startAnimation resets it to 0 and its runnable
	 * advances it.
	 */
	int maxY, maxX, i;
	/**
	 * The one current player; stopPlaying releases it and sets it to null, so each new sound first
	 * drops the previous one.
	 */
	private MediaPlayer mp;
	String fname = "science_fiction_alarm.mp3";
	Runnable runable;
	AssetFileDescriptor afd1 = null;
	Button startButton;
	File file;
	StartAppAd startAppAd;
	/**
	 * Path of the last saved capture, set in saveImage and passed to the next screen as the
	 * "imagePath" extra.
	 */
	static String image_Path;
	private SurfaceView surface_view; /* camera preview */

	/* Animation Set */
	private int[] mImageRes = {

	R.drawable.anim1, R.drawable.anim2, R.drawable.anim3, R.drawable.anim4,
			R.drawable.anim5, R.drawable.anim6, R.drawable.anim7,
			R.drawable.anim8, R.drawable.anim9, R.drawable.anim10,
			R.drawable.anim11, R.drawable.anim12, R.drawable.anim13,
			R.drawable.anim14, R.drawable.anim15, };

	/**
	 * Opened in the surface callbacks, released in surfaceDestroyed and used by captureImage to
	 * take the picture.
	 */
	private static Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK is initialised before the activity's own setup; the ad loaded here is the one
		// onBackPressed shows.
		StartAppSDK.init(this, AppConstant.account_Id, AppConstant.app_Id,
				false);
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcamera);
		// Must follow setContentView, because initviews looks up views in that layout.
		initviews();
	}

	/* To Get the Reference of the UI Variables */
	public void initviews() {
		surface_view = (SurfaceView) findViewById(R.id.surface_camera); /* camera */
		surface_holder = surface_view.getHolder();
		surface_holder.addCallback(this);
		// Camera preview surfaces need this type on early Android versions; later versions ignore
		// it.
		surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		startButton = (Button) findViewById(R.id.button_startScanning);
		overlay_animation = (ImageView) findViewById(R.id.imageview_meteroverlay); /* anim */
		// The first frame is shown before any tap, so the overlay is never empty.
		overlay_animation.setImageResource(mImageRes[0]);
		startButton.setOnClickListener(new View.OnClickListener() {/* Start Button */

					public void onClick(View arg0) {

						// A new player is created on every tap, after the previous one is released.
						// When the last animation frame is reached, stopPlaying releases it before the
						// capture sound replaces it.
						stopPlaying();
						mp = MediaPlayer.create(CameraActivity.this,
								R.raw.eerie_science_fiction_alarm);
						try {
							mp.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mp.start();
						// The alarm and the frame sequence start together; the sequence itself
						// ends in the capture.
						startAnimation();
					}
				});

		// captureImage hands this callback to the camera, so it must exist before the first
		// capture.
		cameraPictureCallbackJpeg = new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				cameraBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				Matrix mat = new Matrix();
				// Matches the 90 degree display orientation set in surfaceChanged; a 1600x1200
				// JPEG becomes a 1200x1600 bitmap.
				mat.postRotate(90);

				wid = cameraBitmap.getWidth();
				hgt = cameraBitmap.getHeight();
				finalBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, wid, hgt,
						mat, true); /* Bitmap image captured */
				// saveImage reads finalBitmap, so the rotated bitmap must be assigned first.
				saveImage();
				// The camera stops its preview after takePicture, so it is restarted to keep the
				// live view running.
				camera.startPreview();
				// Dropping both references lets the large bitmaps be garbage collected once the
				// file is written.
				finalBitmap = null;
				cameraBitmap = null;
			}
		};
	}

	static Camera.PictureCallback cameraPictureCallbackJpeg; /* take a picture */

	/**
	 * The null check lets this run before any sound was ever started.
	 */
	private void stopPlaying() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;

		}
	}

	public void surfaceCreated(SurfaceHolder holder) { /* Camera opens */
		try {
			mCamera.getParameters();
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(surface_holder);
			mCamera.startPreview();
			inPreview = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs after surfaceCreated and on every size change. It opens the camera, sets continuous
	 * autofocus where the camera has it and portrait orientation, and starts the preview. Failures
	 * are only logged.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			mCamera = Camera.open();/* open the Camera */
			param = mCamera.getParameters();
			// Continuous autofocus is set only where the camera lists it; otherwise the camera's
			// default focus mode stays.
			if (param.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(param);
			mCamera.setPreviewDisplay(surface_holder);
			// Rotates the preview into portrait.
			mCamera.setDisplayOrientation(90);/* View the Camera */
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview(); /* Display Back Camera Regularly */
			inPreview = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			mCamera.release();/* Camera Release */
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void saveImage() { /* save captured image */
		System.out.println("save image method called");
		String fname = "MyImage.jpg";
		// A fixed file name, so each capture replaces the previous one; an old file is deleted
		// before the new one is written.
		file = new File(Environment.getExternalStorageDirectory(), fname);
		image_Path = file.getPath();
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();/* Point the New Activity with camera image */
			// CapturedImageActivity reads the "imagePath" extra to load this file.
			Intent temp_Intent = new Intent(getApplicationContext(),
					CapturedImageActivity.class);
			temp_Intent.putExtra("imagePath", image_Path);
			
			Log.e("tag", "full image page");
			startActivity(temp_Intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAnimation() {
		// Removing a pending runnable stops two chains from advancing i at once after repeated
		// taps.
		overlay_animation.removeCallbacks(runable); /* a new start replaces a running one */
		i = 0;/* one animation frame every 210 ms */

		runable = new Runnable() {
			public void run() {

				// Guards against a late run after the last frame has already been shown.
				if (i < mImageRes.length) {
					overlay_animation.setImageResource(mImageRes[i]);
					i++;

					// After the last frame i equals mImageRes.length: frame index 14 is set, i
					// becomes 15, and 15 > 14 ends the chain.
					if (i > mImageRes.length - 1) {/* last frame: alarm and capture */
						stopPlaying();
						mp = MediaPlayer.create(CameraActivity.this,
								R.raw.science_fiction_alarm);
						try {
							mp.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mp.start();
						// The capture happens right after the final frame, about 15 × 210 = 3150
						// ms after the tap.
						captureImage();
					}

					else {
						// Each frame schedules the next, so there is never more than one pending
						// run.
						overlay_animation.postDelayed(runable, 210);
					}
				}

			}
		};
		overlay_animation.postDelayed(runable, 210);/* ghost animation delay */

	}

	public void captureImage() { /* capture the Frame of Mobile Camera */
		try {
			// Only the JPEG callback is given; no shutter or raw callback is used.
			mCamera.takePicture(null, null, cameraPictureCallbackJpeg); /* Captured Image */
		} catch (Exception exception) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		// Clearing and resetting the overlay means a return from the captured screen starts on
		// frame 1 again.
		overlay_animation.setImageBitmap(null);
		overlay_animation.setImageResource(mImageRes[0]);
		super.onResume();
		startAppAd.onResume();
	} 

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.onBackPressed();
		// The ad is shown while this activity is going away, and another is loaded for the next
		// back press.
		startAppAd.showAd();
		startAppAd.loadAd();
	}
}
