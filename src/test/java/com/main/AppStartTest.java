/*
 * Drives start-up as Robolectric runs it and judges each step by the stubs' log lines and by the
 * next activity started. The first test follows the launch intent through the splash, whose
 * stubbed onCreate posts onSplashStop 1500 ms later, into MainActivity. The second reruns the
 * application's onCreate while ActivityManager lists only a ":push" process for this pid, and
 * expects no OpenInstall line.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.main.activity.MainActivity;
import com.main.activity.SplashActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does: MainApplication from the manifest, the launcher's SplashActivity, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsThroughSplashIntoMainActivity() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);
		// Robolectric already ran MainApplication.onCreate when it built the application, so
		// exactly one init line is expected here.
		assertEquals(1, ShadowLog.getLogsForTag("OpenInstall").size());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The stubbed splash's only content child is a plain View coloured by getBackgroundColor,
		// so the cast to ColorDrawable holds.
		ColorDrawable background = (ColorDrawable) content.getChildAt(0).getBackground();
		assertEquals(Color.TRANSPARENT, background.getColor());

		// Runs the delayed task too, moving the looper clock forward, so onSplashStop fires
		// without a real wait.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		assertFalse(main.get().isFinishing());
		Log.i("AppStart", "MainActivity is up");
	}

	@Test
	public void openInstallStartsOnlyInTheMainProcess() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName() + ":push", android.os.Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(other));
		// Drops the line from the first onCreate so that only this call is checked.
		ShadowLog.clear();
		app.onCreate();
		assertTrue(ShadowLog.getLogsForTag("OpenInstall").isEmpty());
	}
}
