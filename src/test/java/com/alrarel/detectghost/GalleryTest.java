/*
 * Fills GhostGallery with single-colour pictures and checks the grid screen, the full-screen
 * pager, and the pager's share, delete and back buttons. Each picture has its own colour, recorded
 * in pictures, so colorOf can tell from any decoded or shown bitmap which file it came from.
 * Picasso loads thumbnails on its own threads, so openGallery polls until every cell shows a
 * bitmap one third of the screen wide before any check runs. Picasso's singleton is cleared before
 * each test, so no instance from an earlier test is reused.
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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	/**
	 * This is the same folder the captured image screen saves into.
	 */
	private final File ghostGallery = new File(Environment.getExternalStorageDirectory(), "GhostGallery");
	private final Map<Integer, File> pictures = new HashMap<>();

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
	}

	private File picture(String path, int color) throws IOException {
		File file = new File(ghostGallery, path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The map is keyed by colour, so a colour read back from a bitmap leads to its file; a
		// repeated colour would replace the earlier entry.
		pictures.put(color, file);
		return file;
	}

	/** Three gallery pictures, one in a subfolder, beside files the gallery leaves out. */
	private void makeGallery() throws IOException {
		picture("a.jpg", 0xFFFF0000);
		picture("sub/b.jpg", 0xFF00FF00);
		picture("c.jpg", 0xFF0000FF);
		picture("d.JPG", 0xFFFFFF00);
		picture("e.png", 0xFFFF00FF);
	}

	/** The colour of a picture decoded from a file or shown in a view, matched to a test picture. */
	private int colorOf(Bitmap bitmap) {
		// Returns the first test colour whose blue, green and red differences from the centre
		// pixel sum under 60. The five colours each differ by 255 in at least one channel, so at
		// most one can match.
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		for (int color : pictures.keySet()) {
			int diff = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				diff += Math.abs(((pixel >> shift) & 0xFF) - ((color >> shift) & 0xFF));
			}
			if (diff < 60) {
				return color;
			}
		}
		throw new AssertionError("not a test picture: " + Integer.toHexString(pixel));
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Waits for Picasso's own threads until every cell shows its thumbnail. */
	private static void waitForThumbnails(GridView grid, int width) throws InterruptedException {
		// Tries at most 100 rounds of 50 ms of looper time plus 50 ms of real sleep, about five
		// seconds of waiting, before failing.
		for (int tries = 0; tries < 100; tries++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The grid counts as loaded only when every item has a child view and every child's
			// bitmap has the expected width.
			boolean loaded = grid.getChildCount() == grid.getCount();
			for (int i = 0; i < grid.getChildCount(); i++) {
				loaded &= shown((ImageView) grid.getChildAt(i)).getWidth() == width;
			}
			if (loaded) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("thumbnails not loaded");
	}

	private LoadGalleryActivity openGallery() throws InterruptedException {
		LoadGalleryActivity gallery = Robolectric.setupActivity(LoadGalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.gridview);
		// Cells are expected to be a third of the screen width, as in a three-column grid.
		waitForThumbnails(grid, gallery.getResources().getDisplayMetrics().widthPixels / 3);
		return gallery;
	}

	@Test
	public void galleryShowsEveryLowerCaseJpgAsThumbnail() throws Exception {
		makeGallery();
		GridView grid = openGallery().findViewById(R.id.gridview);
		// The count is three, not five: d.JPG and e.png are left out, while sub/b.jpg inside the
		// subfolder is counted.
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(pictures.get(colorOf(shown((ImageView) grid.getChildAt(i)))).getName().endsWith("jpg"));
		}
	}

	@Test
	public void emptyGalleryShowsNothingAndBackOrTitleCloseIt() throws Exception {
		// With no files, openGallery returns on the first round, since zero children equals zero
		// items.
		LoadGalleryActivity gallery = openGallery();
		assertEquals(0, ((GridView) gallery.findViewById(R.id.gridview)).getCount());
		gallery.findViewById(R.id.textView_gallery).performClick();
		assertTrue(gallery.isFinishing());
		// A new gallery is opened because the first one is already finishing.
		gallery = openGallery();
		gallery.findViewById(R.id.button_back_gallery).performClick();
		assertTrue(gallery.isFinishing());
	}

	/** Tapping a thumbnail opens the page of the same picture; Delete removes that file only. */
	@Test
	public void tappedPictureIsTheOneViewedAndDeleted() throws Exception {
		makeGallery();
		LoadGalleryActivity gallery = openGallery();
		GridView grid = gallery.findViewById(R.id.gridview);
		for (int position = 0; position < 3; position++) {
			// Clicks the item with its view, its position and an id equal to the position, as a
			// tap would.
			grid.performItemClick(grid.getChildAt(position), position, position);
			Intent intent = shadowOf(gallery).getNextStartedActivity();
			assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
			FullScreenViewActivity view = Robolectric.buildActivity(FullScreenViewActivity.class, intent)
					.setup().get();
			ViewPager pager = view.findViewById(R.id.pager);
			// The pager holds all three pictures and opens on the tapped one.
			assertEquals(3, pager.getAdapter().getCount());
			assertEquals(position, pager.getCurrentItem());
			// The tapped file is found by its thumbnail's colour, so the check holds whatever
			// order the grid uses.
			File tapped = pictures.get(colorOf(shown((ImageView) grid.getChildAt(position))));
			view.findViewById(R.id.button_delete).performClick();
			assertTrue(view.isFinishing());
			assertFalse(tapped.exists());
			// Recreates the file, empty, so the next round's pager still finds three files.
			assertTrue(tapped.createNewFile());
		}
	}

	@Test
	public void shareWritesPageOnScreenThenBackCloses() throws Exception {
		makeGallery();
		// The pager screen is opened directly with imagePosition 2, the extra the grid sends.
		Intent intent = new Intent().putExtra("imagePosition", 2);
		FullScreenViewActivity view = Robolectric.buildActivity(FullScreenViewActivity.class, intent)
				.setup().get();
		view.findViewById(R.id.button_share_image).performClick();
		Intent chooser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"SpyCam1"), shared.getParentFile());
		assertTrue(shared.getName().matches("Picture_\\d+\\.jpg"));
		// The shared file must decode to the picture at index 2 of the activity's path list, so
		// Share writes the page that is on screen.
		assertEquals(view.name_path_list.get(2),
				pictures.get(colorOf(BitmapFactory.decodeFile(shared.getPath()))).getPath());
		view.findViewById(R.id.button_back_detail_image).performClick();
		assertTrue(view.isFinishing());
	}
}
