/*
 * Pages full screen through every .jpg found under the GhostGallery folder on external storage,
 * searching subfolders too. A ViewPager backed by FullScreenImageAdapter shows the pages and opens
 * at the position given by the "imagePosition" extra. name_path_list holds the paths, and its
 * indexes match the pager positions, so delete and share take the current item's path from it.
 * Delete removes that file and closes the screen. Share decodes the file and writes a copy under
 * DCIM/SpyCam1 before opening a share chooser. An ad is requested in onPostCreate and shown as
 * soon as it arrives.
 */
package com.alrarel.detectghost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.junkias.ghostcamera.beans.FullScreenImageAdapter;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FullScreenViewActivity extends Activity {

	Button share_button, delete_button, back_button;
	ImageView image;
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	Bitmap bitmap;
	int current_item;
	StartAppAd startAppAd;

	String path_to_share;
	String path_to_delete;
	String filename;
	/**
	 * Absolute image paths in pager order, filled by load_image_files before the adapter is
	 * created.
	 */
	List<String> name_path_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		StartAppSDK.init(this, AppConstant.account_Id, AppConstant.app_Id,
				false);

		startAppAd = new StartAppAd(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullscreen_view_pager);
		share_button = (Button) findViewById(R.id.button_share_image);
		delete_button = (Button) findViewById(R.id.button_delete);
		back_button = (Button) findViewById(R.id.button_back_detail_image);
		// An ImageView that is never added to the layout; Share works with it off screen.
		image = new ImageView(this);

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		delete_button.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// The pager position indexes straight into name_path_list.
				current_item = viewPager.getCurrentItem();
				path_to_delete = name_path_list.get(current_item); /* delete the selected image file */
				File mfile = new File(path_to_delete);
				mfile.delete();
				// The screen closes instead of refreshing the list, so the pager never shows the
				// deleted entry.
				finish();
			}
		});

		share_button.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				current_item = viewPager.getCurrentItem();
				path_to_share = name_path_list.get(current_item);
				// Share copies this decoded bitmap, so it has to be set before Share runs.
				bitmap = BitmapFactory.decodeFile(path_to_share);
				image.setImageBitmap(bitmap);
				Share();
			}
		});

		/* Array List to Store the Directory image Paths */
		name_path_list = new ArrayList<String>();

		// The same folder that CapturedImageActivity.saveImage writes to.
		File my_path_Ghost = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/GhostGallery");

		/* Collect the .jpg files of the gallery directory */
		load_image_files(my_path_Ghost);
		viewPager = (ViewPager) findViewById(R.id.pager);
		/* Adapter over the collected image paths */
		adapter = new FullScreenImageAdapter(this, name_path_list);
		viewPager.setAdapter(adapter);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, imagePosition keeps the int default 0, so the pager starts on the
			// first image.
			imagePosition = extras.getInt("imagePosition");
		}

		viewPager.setCurrentItem(
				imagePosition); /* Starting View at The selected image Position */
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The ad is shown only if it loads; a failed load is ignored.
		startAppAd.loadAd(new AdEventListener() {

			@Override
			public void onReceiveAd(Ad arg0) {

				startAppAd.showAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0) {

			}
		});
		super.onPostCreate(savedInstanceState);
	}

	int imagePosition;

	private void load_image_files(File m_dir) {
		String ext = ".jpg";

		File[] dir_file = m_dir.listFiles();
		if (dir_file != null) { 

			// Walks the listFiles result backwards and recurses into folders where they occur. For
			// [a.jpg, b.jpg, sub] the files in sub come first, then b.jpg, then a.jpg.
			for (int i = dir_file.length - 1; i >= 0; i--) {

				if (dir_file[i].isDirectory()) {
					load_image_files(dir_file[i]);
				} else {

					// The suffix test is case sensitive, so a file ending in ".JPG" is skipped.
					if (dir_file[i].getName().endsWith(ext)) {
						name_path_list.add(dir_file[i].getAbsolutePath());
					}
				}
			}
		}

	}

	@Override
	protected void onResume() { /* on Resume Ads display */
		super.onResume();
		startAppAd.onResume();

	}

	@Override
	protected void onPause() { /* on Pause display Ads */
		super.onPause();
		startAppAd.onPause();

	}

	public void Share() { /* share the image */
		image.setDrawingCacheEnabled(true); 
		image.getDrawingCache();
		File SDCardRoot = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File dir = new File(SDCardRoot, "/SpyCam1"); /* saves file into folder */
		// The copy is written only when the folder exists or mkdirs created it; otherwise nothing
		// is shared.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.d("",
					"Can't create directory to save image."); /* if unable to create the directory */
			dir.mkdir();
		} else {

			String photoFile = "Picture_" + System.currentTimeMillis()
					+ ".jpg";
			filename = dir.getPath() + File.separator + photoFile; /* image file is created */
			File imageF = new File(filename);
			try (FileOutputStream fos = new FileOutputStream(imageF)) {
				Matrix matrix = new Matrix();
				// An identity matrix copies the bitmap decoded by the share button.
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				b.compress(Bitmap.CompressFormat.JPEG, 85, fos);
				image.setDrawingCacheEnabled(false);
			} catch (Exception exception) {
				exception.printStackTrace();
				return; /* nothing to share */
			}
			Uri uri = Uri.fromFile(imageF); /* file uri to share */
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// The chooser lets the user pick which app gets the JPEG URI.
			startActivity(Intent.createChooser(shareIntent, "Complete action using"));

		}

	}

}
