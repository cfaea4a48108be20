/*
 * Checks the screen that lays a ghost over a photo. openOnPhoto writes a single-colour JPEG where
 * CameraActivity saves it and opens the activity with that path in the same extra. The tests then
 * check the ghost's look and place, the merged picture written to GhostGallery, the share chooser
 * and the two navigation buttons.
 */
package com.alrarel.detectghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CapturedImageActivityTest {
	/**
	 * This is the photo's single colour, which near compares against pixels read back from saved
	 * files.
	 */
	private static final int PHOTO = 0xFF2040C0;

	/** Opens the screen on a photo the way CameraActivity does, with the imagePath extra. */
	private CapturedImageActivity openOnPhoto() throws IOException {
		// The photo is 48 by 64, the shape of a camera picture after the quarter turn.
		Bitmap photo = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(Environment.getExternalStorageDirectory(), "MyImage.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent().putExtra("imagePath", file.getPath());
		CapturedImageActivity activity = Robolectric
				.buildActivity(CapturedImageActivity.class, intent).setup().get();
		// Runs pending main-thread tasks, so work the activity posted during setup is finished
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Sums the absolute differences of the blue, green and red bytes and ignores alpha. JPEG
	 * shifts colours slightly, so differences of 5, 7 and 9 give 21, which is under 24 and counts
	 * as a match.
	 */
	private static boolean near(int color, int expected) {
		int diff = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			diff += Math.abs(((color >> shift) & 0xFF) - ((expected >> shift) & 0xFF));
		}
		return diff < 24;
	}

	@Test
	public void ghostPhotoIsSavedToGhostGallery() throws IOException {
		CapturedImageActivity activity = openOnPhoto();
		ImageView ghost = activity.findViewById(R.id.imageview_ghost_image);
		// An image alpha of 100 out of 255 makes the ghost partly see-through.
		assertEquals(100, ghost.getImageAlpha());
		Bitmap ghostShown = ((BitmapDrawable) ghost.getDrawable()).getBitmap();
		boolean known = false;
		// The ghost shown must match one of the activity's ghostIds drawables, compared by pixels
		// since any of them may be picked.
		for (int id : activity.ghostIds) {
			known |= ghostShown.sameAs(((BitmapDrawable) activity.getDrawable(id)).getBitmap());
		}
		assertTrue(known);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ghost.getLayoutParams();
		// The margins are in pixels: the top margin is fixed and the left is one of three values.
		assertEquals(300, place.topMargin);
		assertTrue(Arrays.asList(350, 300, 100).contains(place.leftMargin));

		File[] saved = new File(Environment.getExternalStorageDirectory(), "GhostGallery").listFiles();
		// Exactly one merged picture is written, named with digits only.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
		Bitmap combined = BitmapFactory.decodeFile(saved[0].getPath());
		View view = activity.findViewById(R.id.main_relative);
		// The merged picture has the size of main_relative as laid out.
		assertEquals(view.getWidth(), combined.getWidth());
		assertEquals(view.getHeight(), combined.getHeight());
		// A corner pixel keeps the photo's colour. The ghost's centre differs both from the photo
		// and from a sample pixel of the ghost drawable, which shows the two were blended.
		assertTrue(near(combined.getPixel(2, 2), PHOTO));
		int ghostCentre = combined.getPixel(ghost.getLeft() + ghost.getWidth() / 2,
				ghost.getTop() + ghost.getHeight() / 2);
		assertTrue(!near(ghostCentre, PHOTO) && !near(ghostCentre, ghostShown.getPixel(40, 50)));
	}

	@Test
	public void shareWritesPictureAndOpensImageChooser() throws IOException {
		CapturedImageActivity activity = openOnPhoto();
		activity.findViewById(R.id.button_share_img).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream URI's path must lie in DCIM/GhostGallery1 with a Picture_ name and a number,
		// and the file must decode.
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"GhostGallery1"), shared.getParentFile());
		assertTrue(shared.getName().matches("Picture_\\d+\\.jpg"));
		assertNotNull(BitmapFactory.decodeFile(shared.getPath()));
	}

	@Test
	public void retakeClosesAndGalleryOpensGrid() throws IOException {
		CapturedImageActivity activity = openOnPhoto();
		activity.findViewById(R.id.button_gallery_CI).performClick();
		assertEquals(LoadGalleryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.button_retake).performClick();
		assertTrue(activity.isFinishing());
	}
}
