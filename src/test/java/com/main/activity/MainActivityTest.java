/*
 * Checks MainActivity under Robolectric against the SDK stubs: il2cpp patch folders under the
 * external files dir, the helpers the game calls, device set-up, the back key, exit, SDK settings
 * and analytics. Each test builds its own activity with start(), and the patch folders are
 * expected to be settled during that start, so a test can lay out folders and start again. Results
 * come from files on disk, stub log tags and AppLog's event list. setUp resets the static
 * il2cppPatchConfig and the log, which outlive any one activity.
 */
package com.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	private Application app;
	private File files;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		files = app.getExternalFilesDir(null);
		MainActivity.il2cppPatchConfig = null;
		ShadowLog.clear();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Lays out a patch folder as the activity reads it: an empty patch subfolder beside the config
	 * file named by Il2cppPatchConfigName.
	 */
	private void patch(String dir, String config) {
		File folder = new File(files, dir);
		new File(folder, "patch").mkdirs();
		write(new File(folder, MainActivity.Il2cppPatchConfigName), config);
	}

	private static void write(File file, String text) {
		file.getParentFile().mkdirs();
		try (java.io.FileWriter out = new java.io.FileWriter(file)) {
			out.write(text);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> messages(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void patchAtStart() {
		File il2cpp = new File(files, "il2cpp");
		write(new File(il2cpp, "lib.so"), "old");
		// The applied patch is at version 7100 and the cache at 7139, so the cache is expected to
		// replace it.
		write(new File(files, "il2cpp_patch/config.txt"), "{\"md5\":\"old\",\"version\":7100,\"min_app_version\":7000}");
		patch("il2cpp_patch_cache", "{\"md5\":\"abc\",\"version\":7139,\"min_app_version\":7138}");

		MainActivity activity = start();
		File applied = new File(files, "il2cpp_patch");
		assertFalse(new File(files, "il2cpp_patch_cache").exists());
		assertFalse(il2cpp.exists());
		assertTrue(new File(applied, "used.txt").exists());
		assertEquals("abc", activity.GetIl2cppPatchMd5());
		// Boostrap is expected in this order: native init with the internal files dir, then
		// useDataDir on the patch subfolder, then start.
		assertEquals(Arrays.asList("InitNativeLibBeforeUnityPlay " + app.getFilesDir().getPath(),
				"useDataDir " + applied.getPath() + "/patch ", "start"), messages("Boostrap"));

		// With the patch already marked used, this start is expected to skip useDataDir and to
		// keep what il2cpp now holds.
		write(new File(il2cpp, "lib.so"), "unpacked by the patch");
		ShadowLog.clear();
		start();
		assertTrue(il2cpp.exists());
		assertEquals(Arrays.asList("InitNativeLibBeforeUnityPlay " + app.getFilesDir().getPath(), "start"),
				messages("Boostrap"));

		// A cache whose config is not JSON is expected to be deleted, leaving the applied patch
		// untouched.
		patch("il2cpp_patch_cache", "not json");
		start();
		assertFalse(new File(files, "il2cpp_patch_cache").exists());
		assertTrue(applied.exists());

		// Both are expected to be refused, one for version 7138 and one for min_app_version 7139;
		// a refused patch goes with the unpack folder, and Boostrap is never called.
		for (String config : new String[] {"{\"md5\":\"a\",\"version\":7138,\"min_app_version\":7000}",
				"{\"md5\":\"a\",\"version\":7200,\"min_app_version\":7139}"}) {
			patch("il2cpp_patch", config);
			ShadowLog.clear();
			MainActivity.il2cppPatchConfig = null;
			activity = start();
			assertFalse(applied.exists());
			assertFalse(il2cpp.exists());
			assertNull(activity.GetIl2cppPatchMd5());
			assertTrue(messages("Boostrap").isEmpty());
		}
	}

	@Test
	public void patchFilesFromTheGame() {
		MainActivity activity = start();
		File dir = new File(files, "game");
		write(new File(dir, "sub/deeper/a.txt"), "a");
		// Writes config.txt into the folder for ParseIl2cppPatchConfig to read back; the nested
		// a.txt gives RenameFile and DeleteFolder a tree with depth to handle.
		assertTrue(activity.SaveIl2cppPatchConfig(dir.getPath(), "md5sum", 7200, 7100));
		MainActivity.Il2cppPatchConfig config = activity.ParseIl2cppPatchConfig(dir + "/config.txt");
		assertEquals("md5sum", config.md5);
		assertEquals(7200, config.version);
		assertEquals(7100, config.min_app_version);

		activity.RenameFile(dir.getPath(), files + "/moved");
		assertFalse(dir.exists());
		assertTrue(activity.DeleteFolder(files + "/moved"));
		assertFalse(new File(files, "moved").exists());
	}

	@Test
	public void deviceSetUp() {
		MainActivity activity = start();
		// Only JLibrary.InitEntry logs under Mdid, so one line means it ran once.
		assertEquals(1, ShadowLog.getLogsForTag("Mdid").size());
		assertTrue(Arrays.equals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		String[] oaid = new String[1];
		// The stub makes its OAID once per process, so asking it directly yields the id the
		// activity received.
		MdidSdkHelper.InitSdk(app, true, (support, supplier) -> oaid[0] = supplier.getOAID());
		assertFalse(oaid[0].isEmpty());
		assertEquals(oaid[0], activity.GetOAID());

		shadowOf(app).grantPermissions(PERMISSIONS);
		assertNull(shadowOf(start()).getLastRequestedPermission());
	}

	@Test
	public void backKeyGoesToTheGame() {
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(messages("Unity").isEmpty());

		// Back is consumed with or without a callback, but it reaches the game through
		// UnitySendMessage only once a callback is set.
		activity.setOnBackPressedCallback("UIRoot", "OnBack");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(Arrays.asList("UnitySendMessage UIRoot.OnBack()"), messages("Unity"));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitThroughSdk() {
		MainActivity activity = start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(messages("QuickSdk").contains("exit " + activity));
	}

	@Test
	public void sdkConfigAndChannel() {
		MainActivity activity = start();
		// In the stubs only QuickUnityPlayerproxyActivity.onCreate calls Sdk.init, passing on
		// these two getters, and only Sdk.init logs the init line.
		assertEquals("10000001", activity.getProductCode());
		assertEquals("pet-release-product-key", activity.getProductKey());
		assertEquals(Arrays.asList("init product_code=10000001 product_key=pet-release-product-key"),
				messages("QuickSdk"));
		assertEquals("official", activity.getChannel());
	}

	@Test
	public void analyticsCarryTheGamesValues() {
		MainActivity activity = start();
		// The event list is static and shared across tests, so it is emptied before this test
		// records events.
		AppLog.getEvents().clear();
		activity.InitAdToutiaoSdk("Pet", "official");
		assertEquals(Arrays.asList("init app_name=Pet channel=official uri_config=0 enable_play=true"),
				messages("AppLog"));
		activity.OnEventRegister("phone", true);
		activity.OnEventPurchase("gem", "currency", "CNY", 6, "order-1", "alipay", true, 60);
		activity.OnEventLogin("wechat", false);
		activity.OnCustomEvent("level_up", "{\"level\":3}");
		activity.OnCustomEvent("level_up", "not json");
		// Key order in these strings relies on Android's JSONObject keeping insertion order, which
		// GameReportHelper fills in argument order.
		assertEquals(Arrays.asList(
				"register {\"method\":\"phone\",\"is_success\":true}",
				"purchase {\"content_name\":\"gem\",\"content_type\":\"currency\",\"currency\":\"CNY\",\"amount\":6,"
						+ "\"order_id\":\"order-1\",\"payment_channel\":\"alipay\",\"is_success\":true,\"quantity\":60}",
				"login {\"method\":\"wechat\",\"is_success\":false}",
				"level_up {\"level\":3}",
				"level_up {}"), AppLog.getEvents());
	}
}
