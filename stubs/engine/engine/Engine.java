// Stand-in for the native game engine (libfmodex, libfmodevent, libGreen), which is not rebuilt.
// Under Robolectric these shadows take the engine's side of every native method that the Java
// code calls: each call is printed as one line and kept, in order, in calls. isConsumable answers
// from consumables and isInitialized from initialized, which only a test sets. NativeActivity's
// start runs Activity's own onCreate and no native code.
package engine;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import com.garlatec.VuAdHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuCloudSaveHelper;
import com.garlatec.VuOnlineHelper;
import com.garlatec.greenfree.Green;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.util.reflector.Reflector.reflector;

public class Engine
{
	public static final List<String> calls = new ArrayList<String>();
	public static final Set<String> consumables = new HashSet<String>();
	public static boolean initialized = false;

	public static void reset()
	{
		calls.clear();
		consumables.clear();
		initialized = false;
	}

	static void receive(String method, Object... args)
	{
		StringBuilder line = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++)
		{
			Object arg = args[i] instanceof byte[] ? new String((byte[]) args[i], StandardCharsets.UTF_8) : args[i];
			line.append(i == 0 ? "" : ", ").append(arg);
		}
		String call = line.append(')').toString();
		System.out.println("engine: " + call);
		calls.add(call);
	}

	@Implements(NativeActivity.class)
	public static class NativeActivityShadow extends ShadowActivity
	{
		@RealObject
		private NativeActivity realActivity;

		@ForType(Activity.class)
		interface ActivityReflector
		{
			@Direct
			void onCreate(Bundle savedInstanceState);
		}

		/**
		 * Android's NativeActivity.onCreate also loads the native library named in the manifest
		 * and hands its window and input to native code; this shadow skips all of that.
		 */
		@Implementation
		protected void onCreate(Bundle savedInstanceState)
		{
			reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
		}
	}

	@Implements(Green.class)
	public static class GreenShadow extends NativeActivityShadow
	{
		@Implementation
		protected static void setInternalDataPath(String path)
		{
			receive("setInternalDataPath", path);
		}
	}

	@Implements(VuAdHelper.class)
	public static class AdShadow
	{
		@Implementation
		protected static void onAdFinished(boolean rewarded)
		{
			receive("onAdFinished", rewarded);
		}
	}

	@Implements(VuCloudSaveHelper.class)
	public static class CloudSaveShadow
	{
		@Implementation
		protected static void onLoadResult(byte[] data)
		{
			receive("onLoadResult", data);
		}
	}

	@Implements(VuBillingHelper.class)
	public static class BillingShadow
	{
		@Implementation
		protected static void onPurchaseResult(String productID, String result)
		{
			receive("onPurchaseResult", productID, result);
		}

		@Implementation
		protected static void addOwnedItem(String productID)
		{
			receive("addOwnedItem", productID);
		}

		@Implementation
		protected static void setItemPrice(String productID, String price)
		{
			receive("setItemPrice", productID, price);
		}

		@Implementation
		protected static boolean isConsumable(String productID)
		{
			receive("isConsumable", productID);
			return consumables.contains(productID);
		}

		@Implementation
		protected static void logPurchaseAnalyticsEvent(String productID)
		{
			receive("logPurchaseAnalyticsEvent", productID);
		}
	}

	@Implements(VuOnlineHelper.class)
	public static class OnlineShadow
	{
		@Implementation
		protected static void onSignIn(String playerName)
		{
			receive("onSignIn", playerName);
		}

		@Implementation
		protected static void onSignOut()
		{
			receive("onSignOut");
		}

		@Implementation
		protected static void onUnlockAchievementResult(String achId, boolean succeeded)
		{
			receive("onUnlockAchievementResult", achId, succeeded);
		}

		@Implementation
		protected static void onRefreshAchievementResult(String achId, boolean unlocked)
		{
			receive("onRefreshAchievementResult", achId, unlocked);
		}

		@Implementation
		protected static void onRefreshAchievementsDone()
		{
			receive("onRefreshAchievementsDone");
		}

		@Implementation
		protected static void onGetScoresSuccessBegin()
		{
			receive("onGetScoresSuccessBegin");
		}

		@Implementation
		protected static void onGetScoresSuccessAddRow(long rank, long score, String playerName)
		{
			receive("onGetScoresSuccessAddRow", rank, score, playerName);
		}

		@Implementation
		protected static void onGetScoresSuccessEnd()
		{
			receive("onGetScoresSuccessEnd");
		}

		@Implementation
		protected static void onGetScoresFailure()
		{
			receive("onGetScoresFailure");
		}

		@Implementation
		protected static boolean isInitialized()
		{
			receive("isInitialized");
			return initialized;
		}
	}
}
