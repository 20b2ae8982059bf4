/*
 * Robolectric tests of the Green activity's start-up and its helpers: lifecycle logging, immersive
 * bars, VuSysHelper's device id, toast and error dialog, analytics parameters, game pad detection
 * and save restoring. Each test builds the activity, then checks Engine.calls, the decor view's
 * flags, ShadowLog entries or files in the app's files directory.
 */
package com.garlatec.greenfree;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.input.InputManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.garlatec.VuAnalyticsHelper;
import com.garlatec.VuGamePadHelper;
import com.garlatec.VuSysHelper;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the launcher does, under the engine's stand-in. Also the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenTest
{
	/**
	 * Flags the game keeps while the window lacks focus; with focus it adds
	 * SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	@Before
	public void setUp()
	{
		// Sends Robolectric's log output to the console as well, where a failing run can be read.
		ShadowLog.stream = System.out;
		Engine.reset();
	}

	private static boolean logged(String tag, String message)
	{
		// Matches by prefix among one tag's logs, so a message only has to start with the expected
		// text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
	}

	@Test
	public void startsAndStopsTheGame()
	{
		ActivityController<Green> controller = Robolectric.buildActivity(Green.class).setup();
		Green green = controller.get();

		assertEquals("com.garlatec.greenfree", green.getPackageName());
		// The engine receives the files directory's absolute path during start-up.
		assertTrue(Engine.calls.contains("setInternalDataPath(" + green.getFilesDir().getAbsolutePath() + ")"));
		assertEquals(IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, green.getWindow().getDecorView().getSystemUiVisibility());
		assertTrue(logged("Flurry", "init") && logged("Flurry", "onStartSession") && logged("FMOD", "start"));
		assertTrue(logged("AdColony", "resume"));

		// Pausing and stopping must log AdColony's pause, FMOD's stop and the end of the Flurry
		// session.
		controller.pause().stop();
		assertTrue(logged("AdColony", "pause") && logged("FMOD", "stop") && logged("Flurry", "onEndSession"));
	}

	@Test
	public void keepsTheBarsHidden()
	{
		Green green = Robolectric.buildActivity(Green.class).setup().get();
		View decor = green.getWindow().getDecorView();

		// Losing focus drops only the sticky flag; regaining it brings the flag back.
		green.onWindowFocusChanged(false);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		green.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());

		// After the bars are cleared and the change dispatched, the game sets the full flags
		// again.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
	}

	@Test
	public void sysHelperGivesDeviceIdToastAndError()
	{
		// The device id comes from Settings.Secure's ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		Green green = Robolectric.buildActivity(Green.class).setup().get();
		VuSysHelper sys = VuSysHelper.getInstance();
		assertEquals("a1b2c3", sys.getDeviceId());

		sys.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		sys.handleError("Out of memory");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The error dialog cannot be cancelled; its positive button finishes the activity once the
		// main looper runs.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Out of memory", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(green.getMainLooper()).idle();
		assertTrue(green.isFinishing());
	}

	@Test
	public void analyticsEventCarriesItsOwnParams()
	{
		Robolectric.buildActivity(Green.class).setup();
		VuAnalyticsHelper analytics = VuAnalyticsHelper.getInstance();
		analytics.startParams();
		analytics.addParam("level", "3");
		analytics.addParam("coins", "1200");
		analytics.logEvent("LevelDone");
		// Parameters go with the next event only, so Quit, logged after LevelDone, carries none
		// and is logged with null.
		analytics.logEvent("Quit");

		assertTrue(logged("Flurry", "logEvent LevelDone {coins=1200, level=3}"));
		assertTrue(logged("Flurry", "logEvent Quit null"));
	}

	@Test
	public void gamePadIsConnectedWhenItsDeviceIsThere()
	{
		Green green = Robolectric.buildActivity(Green.class).setup().get();
		InputManager inputManager = (InputManager) green.getSystemService(Context.INPUT_SERVICE);
		android.view.InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("pad");
		shadowOf(inputManager).addInputDevice(pad);

		assertTrue(VuGamePadHelper.getInstance().isDeviceConnected(pad.getId()));
		// An id with no such device gives false.
		assertFalse(VuGamePadHelper.getInstance().isDeviceConnected(pad.getId() + 1000));
	}

	@Test
	public void restoresShippedSavesWithoutOverwriting() throws Exception
	{
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "slot0.sav");
		Green green = Robolectric.buildActivity(Green.class).setup().get();
		// The first start writes the shipped slot0.sav into the files directory.
		assertEquals("slot 0: level 3, 1200 coins\n", Files.readString(kept.toPath()));

		Files.writeString(kept.toPath(), "played on");
		// A later start leaves an existing save untouched.
		Robolectric.buildActivity(Green.class).setup();
		assertEquals("played on", Files.readString(kept.toPath()));
	}
}
