/*
 * Drives CameraActivity under Robolectric with a camera shadow that skips real capture. setUp
 * registers the sound durations and a small JPEG, and each test fires the surface and button
 * callbacks by hand. The tests check the preview setup, the choice of focus mode and the release
 * when the surface is destroyed. They also check the scan from overlay frames through the sound
 * swap to the saved, turned picture and the next screen. idleFor advances the main looper clock,
 * so the activity's timed frames run with no real waiting.
 */
package com.alrarel.detectghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.PictureCamera.class)
public class CameraActivityTest {

	/** The device's camera: hands the JPEG callback the picture the test made. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * This is static so setUp can fill it before the activity creates its camera; every
		 * takePicture call returns these same bytes.
		 */
		static byte[] jpeg;
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpegCallback) {
			// The JPEG callback is called at once and on the same thread, with no shutter or raw
			// callback, so saving runs inside the step that took the picture.
			jpegCallback.onPictureTaken(jpeg, camera);
		}

		/** Like a device, refuses a focus mode that the camera does not have. */
		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Without this check the shadow would accept any focus mode, and an activity that set
			// continuous focus on a camera without it would pass unnoticed.
			if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}
	}

	/**
	 * Builds the resource URI under which ShadowMediaPlayer looks up the media info registered in
	 * setUp.
	 */
	private static DataSource sound(int id) {
		return DataSource.toDataSource("android.resource://com.alrarel.detectghost/" + id);
	}

	@Before
	public void setUp() {
		for (int id : new int[] { R.raw.eerie_science_fiction_alarm, R.raw.science_fiction_alarm }) {
			// Each alarm sound gets a 400 ms duration, since ShadowMediaPlayer needs info
			// registered for a data source before it can play it.
			ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(400, 0));
		}
		// The picture is 64 wide by 48 high, so a quarter turn shows up as 48 by 64 in the saved
		// file.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2040C0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		PictureCamera.jpeg = bytes.toByteArray();
	}

	/**
	 * Compares pixels rather than drawable objects, because each lookup of a drawable resource can
	 * return a new object.
	 */
	private static boolean shows(ImageView view, int drawableId) {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return shown.sameAs(((BitmapDrawable) view.getContext().getDrawable(drawableId)).getBitmap());
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void previewOpensOnSurfaceChangeAndReleasesOnDestroy() {
		// Opening and releasing a camera here sets the supported focus modes on the shadow's
		// parameters before the activity opens its own camera.
		Camera device = Camera.open();
		shadowOf(device.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		device.release();
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) activity.findViewById(R.id.surface_camera)).getFakeSurfaceHolder();
		holder.emitSurfaceChanged(0, 480, 640);
		// The activity keeps its camera in a static field, which is read here by reflection.
		Camera camera = ReflectionHelpers.getStaticField(CameraActivity.class, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
				camera.getParameters().getFocusMode());
		// Calls each registered callback directly, as a real surface destruction would.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void previewStartsOnCameraWithoutContinuousFocus() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		shadowOf((SurfaceView) activity.findViewById(R.id.surface_camera)).getFakeSurfaceHolder()
				.emitSurfaceChanged(0, 480, 640);
		Camera camera = ReflectionHelpers.getStaticField(CameraActivity.class, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
	}

	@Test
	public void scanPlaysFramesThenSavesTurnedPictureAndOpensGhostPhoto() {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class)
				.setup();
		CameraActivity activity = controller.get();
		shadowOf((SurfaceView) activity.findViewById(R.id.surface_camera)).getFakeSurfaceHolder()
				.emitSurfaceChanged(0, 480, 640);
		ImageView overlay = activity.findViewById(R.id.imageview_meteroverlay);

		activity.findViewById(R.id.button_startScanning).performClick();
		MediaPlayer eerie = ReflectionHelpers.getField(activity, "mp");
		assertEquals(sound(R.raw.eerie_science_fiction_alarm), shadowOf(eerie).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(eerie).getState());
		// Each overlay frame lasts 210 ms. One step shows the first frame, thirteen more show the
		// fourteenth, and a fifteenth shows the last frame and ends the scan.
		idleFor(210);
		assertTrue(shows(overlay, R.drawable.anim1));
		idleFor(13 * 210);
		assertTrue(shows(overlay, R.drawable.anim14));
		// Nothing has started yet, so opening the next screen depends on all fifteen steps.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		idleFor(210);
		assertTrue(shows(overlay, R.drawable.anim15));

		// The eerie player has been released, and the field now holds a new player for the second
		// alarm.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(eerie).getState());
		MediaPlayer alarm = ReflectionHelpers.getField(activity, "mp");
		assertEquals(sound(R.raw.science_fiction_alarm), shadowOf(alarm).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alarm).getState());

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CapturedImageActivity.class.getName(), next.getComponent().getClassName());
		// The picture is saved under a fixed name in external storage, and its path travels in the
		// imagePath extra.
		File saved = new File(Environment.getExternalStorageDirectory(), "MyImage.jpg");
		assertEquals(saved.getPath(), next.getStringExtra("imagePath"));
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// The 64 by 48 camera picture comes back 48 wide and 64 high, so it was turned a quarter
		// before saving.
		assertEquals(48, picture.getWidth());
		assertEquals(64, picture.getHeight());

		// Pausing and resuming resets the overlay to its first frame and keeps the screen open.
		controller.pause().resume();
		assertTrue(shows(overlay, R.drawable.anim1));
		assertFalse(activity.isFinishing());
	}
}
