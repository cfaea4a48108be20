/*
 * Starts MainActivity from the package's launcher intent and checks its title, buttons and banner.
 * It also checks the screens and the share chooser the buttons open, and the exit dialog on back.
 * Choosing to leave in that dialog ends the process. That test therefore installs a security
 * manager that turns System.exit into an exception while the click runs.
 */
package com.alrarel.detectghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;


import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alrarel.detectghost");
		// Fails early if the launcher entry points to any other class, before the screen is built.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** The README's start command: the launcher intent opens the main screen. */
	@Test
	public void launcherStartsMainScreen() {
		MainActivity activity = launch();
		TextView title = activity.findViewById(R.id.textView_appName);
		assertEquals(activity.getString(R.string.app_name), title.getText().toString());
		Typeface font = title.getTypeface();
		for (int id : new int[] { R.id.button_start, R.id.button_gallery, R.id.button_share }) {
			Button button = activity.findViewById(id);
			assertTrue(button.isShown());
			// Each button must use the same typeface as the title.
			assertEquals(font, button.getTypeface());
		}
		assertNotNull(activity.findViewById(R.id.startAppBanner2));
		// Prints a one-line summary of what started, for reading in the test output.
		System.out.println("Started " + activity.getComponentName().getClassName() + ": \""
				+ title.getText() + "\" with Start, Gallery, Share and the ad banner");
	}

	@Test
	public void startAndGalleryOpenTheirScreens() {
		MainActivity activity = launch();
		activity.findViewById(R.id.button_start).performClick();
		assertEquals(CameraActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.button_gallery).performClick();
		assertEquals(LoadGalleryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOpensTextChooser() {
		MainActivity activity = launch();
		activity.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must carry the package id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.alrarel.detectghost"));
	}

	@Test
	public void backAsksAndNoKeepsTheScreen() {
		MainActivity activity = launch();
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.Exit_Prompt), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the posted work so isShowing reflects the click on No.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// Permits every other check so the test runner keeps working, and refuses only exit, which
		// turns System.exit(0) into a SecurityException carrying the status.
		SecurityManager exitStopper = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		// The manager is removed in finally, so a failed assertion cannot leave it installed for
		// later tests.
		System.setSecurityManager(exitStopper);
		try {
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only if no exit was attempted.
			fail("YES did not end the process");
		} catch (SecurityException expected) {
			// Status 0 shows that Yes ends the process with a normal exit code.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
