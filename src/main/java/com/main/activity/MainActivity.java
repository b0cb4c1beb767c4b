/*
 * Hosts the Unity player and, before the player starts, installs any downloaded IL2CPP patch.
 * onCreate first promotes a staged cache folder over the live patch folder. It then reads the live
 * folder's config.txt, a JSON object with md5, version and min_app_version, and hands the patch to
 * Boostrap only when that range admits Version.version_number; otherwise the patch data is
 * deleted. The file helpers do the reading, writing, renaming and recursive deleting on those
 * folders. The remaining public methods forward back-key presses to Unity, report AppLog events,
 * and expose channel, OAID and version values.
 */
package com.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.main.Version;
import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.quicksdk.Sdk;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;
import com.yuanshuo.pet.release.R;

import io.github.noodle1983.Boostrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class MainActivity extends QuickUnityPlayerproxyActivity {

    /**
     * Name of the JSON config that is written and read inside both the live patch folder and its
     * staging cache.
     */
    public static final String Il2cppPatchConfigName = "config.txt";
    /**
     * Set in onCreate only when a patch is accepted and started. Because it is static it stays
     * null when no patch was applied, and GetIl2cppPatchMd5 then reports null.
     */
    public static Il2cppPatchConfig il2cppPatchConfig;

    /**
     * Internal files directory, passed to Boostrap.InitNativeLibBeforeUnityPlay. Unlike
     * getFilesPath, it never uses external storage.
     */
    public String getIl2cppPatchLibraryFilesPath() {
        return getFilesDir().getPath();
    }

    /**
     * Picks the external files directory when storage is mounted or not removable, and the
     * internal files directory otherwise. Every patch folder path derives from this choice, so if
     * it changed between runs the staged and live folders would be looked for somewhere else.
     */
    public String getFilesPath(Context context) {
        // 获取 SD Path
        String sdPath;
        String sdState = Environment.getExternalStorageState();
        boolean hasExSd = Environment.MEDIA_MOUNTED.equals(sdState)
              || !Environment.isExternalStorageRemovable();
        if (hasExSd) {
            sdPath = context.getExternalFilesDir(null).getPath();
        } else {
            sdPath = context.getFilesDir().getPath();
        }
        return sdPath;
    }

    /**
     * Overwrites fileName under path with content in the default charset. Failures are only
     * printed, so a caller must verify the result itself, as SaveIl2cppPatchConfig does by reading
     * the file back.
     */
    public void WriteTextToFile(String path, String fileName, String content) {
        File fp = new File(path, fileName);
        FileOutputStream os = null;
        try  {
            os = new FileOutputStream(fp);
            os.write(content.getBytes());
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean ExistsFile(String filePath) {
        return (new File(filePath)).exists();
    }

    /**
     * Unlike Context.deleteFile, this takes a full path rather than a name in the files directory.
     * It returns false for directories and for missing paths.
     */
    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Deletes bottom-up, because File.delete only removes an empty directory. It stops at the
     * first child that fails and returns false, which can leave a half-emptied tree.
     */
    public boolean deleteDirectory(String filePath) {
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Starts true, so an empty directory goes straight to its own deletion.
        flag = true;
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前空目录
        return dirFile.delete();
    }

    /**
     * Returns false when nothing exists, so onCreate can call it on folders that may be absent.
     */
    public boolean DeleteFolder(String folder_path) {
        File file = new File(folder_path);
        if (!file.exists()) return  false;
        if (file.isFile()) {
            return deleteFile(folder_path);
        }
        return deleteDirectory(folder_path);
    }

    /**
     * Live patch folder; the cache folder below is its staging twin, which onCreate swaps in.
     */
    public String GetIl2cppPatchResourcePath() {
        return getFilesPath(this) + "/il2cpp_patch";
    }

    public String GetIl2cppPatchResourceCachePath() {
        return getFilesPath(this) + "/il2cpp_patch_cache";
    }

    /**
     * Subfolder handed to Boostrap.useDataDir on the first launch of a new patch.
     */
    public String GetIl2cppPatchPath() {
        return GetIl2cppPatchResourcePath() + "/patch";
    }

    public String GetIl2cppPatchCachePath() {
        return GetIl2cppPatchResourceCachePath() + "/patch";
    }

    /**
     * Reads line by line and rejoins each line with a newline, so non-empty results always end in
     * one. For example, a file holding {"a":1} with no trailing newline reads back as {"a":1}
     * followed by a newline. A missing file yields the empty string, never null, and a read error
     * returns whatever was read before it.
     */
    public static String ReadTxtFile(String strFilePath)
    {
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory())
        {
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else
        {
            try {
                FileInputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while (( line = buffreader.readLine()) != null) {
                    content += line + "\n";
                }
                instream.close();
            }
            catch (FileNotFoundException e)
            {
                Log.d("TestFile", "The File doesn't not exist.");
            }
            catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }

    /**
     * A missing source is a no-op, and the boolean result of renameTo is not checked.
     */
    public void RenameFile(String oldFilePath, String newFilePath) {
        File fromFile = new File(oldFilePath);
        if (!fromFile.exists()){
            return;
        }
        File toFile = new File(newFilePath);
        fromFile.renameTo(toFile);
    }

    /**
     * In-memory form of config.txt: version is the patch's own number, and min_app_version is the
     * lowest Version.version_number it accepts.
     */
    public class Il2cppPatchConfig {
        public String md5;
        public int version;
        public int min_app_version;
    }

    /**
     * Returns null when config.txt is missing, empty or lacks any of the three keys. In each case
     * JSONObject throws on the empty text or missing key, and the exception is caught; onCreate
     * treats null as a broken patch folder.
     */
    public Il2cppPatchConfig ParseIl2cppPatchConfig(String filePath) {
        String content = ReadTxtFile(filePath);
        if (content == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            Il2cppPatchConfig config = new Il2cppPatchConfig();
            config.md5 = jsonObject.getString("md5");
            config.version = jsonObject.getInt("version");
            config.min_app_version = jsonObject.getInt("min_app_version");
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String GetIl2cppPatchMd5() {
        if (null == il2cppPatchConfig) return null;
        return il2cppPatchConfig.md5;
    }

    /**
     * Writes the three fields as one JSON line, then verifies the write by reading it back.
     * ReadTxtFile appends a newline after that single line, hence the added newline in the
     * comparison. Returns false on a mismatch or an exception.
     */
    public boolean SaveIl2cppPatchConfig(String filePath, String md5, int version, int min_app_version) {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("md5", md5);
            jsonObject.put("version", version);
            jsonObject.put("min_app_version", min_app_version);
            WriteTextToFile(filePath, Il2cppPatchConfigName, jsonObject.toString());
            if (!ReadTxtFile(filePath + "/" + Il2cppPatchConfigName).equals(jsonObject.toString() + "\n")) return false;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All patch handling finishes before super.onCreate, so Boostrap is set up before the base
        // activity's own creation runs.
        if (isIl2cpp()) {
            // A cache folder holds a staged patch. If its config parses, the live folder is
            // deleted first so the rename has a free target; if it does not parse, the staged copy
            // is discarded.
            if (ExistsFile(GetIl2cppPatchResourceCachePath())) {
                Il2cppPatchConfig config = ParseIl2cppPatchConfig(GetIl2cppPatchResourceCachePath() + "/" + Il2cppPatchConfigName);
                if (null == config) {
                    DeleteFolder(GetIl2cppPatchResourceCachePath());
                } else {
                    DeleteFolder(GetIl2cppPatchResourcePath());
                    RenameFile(GetIl2cppPatchResourceCachePath(), GetIl2cppPatchResourcePath());
                }
            }
            // A patch is applied only if version > version_number and min_app_version <=
            // version_number. With version_number 7138, a patch of version 7140 and minimum 7100
            // is applied. A patch of version 7138 (not newer), or one with minimum 7200, is
            // deleted together with the il2cpp folder.
            if (ExistsFile(GetIl2cppPatchResourcePath())) {
                Il2cppPatchConfig config = ParseIl2cppPatchConfig(GetIl2cppPatchResourcePath() + "/" + Il2cppPatchConfigName);
                if (null != config && config.version > Version.version_number && config.min_app_version <= Version.version_number) {
                    // used.txt marks a patch that has already been applied once; its absence means
                    // this is the patch's first launch.
                    boolean used = ExistsFile(GetIl2cppPatchResourcePath() + "/used.txt");

                    // On the first launch the il2cpp folder is cleared, so earlier contents do not
                    // mix with the new patch.
                    if (!used) {
                        DeleteFolder(getFilesPath(this) + "/il2cpp");
                    }
                    // Called on every launch of an accepted patch, whether first or not.
                    Boostrap.InitNativeLibBeforeUnityPlay(getIl2cppPatchLibraryFilesPath());
                    if (!used) {
                        // Only on the first launch is Boostrap pointed at the patch data. Writing
                        // used.txt afterwards makes later launches skip this step and keep the
                        // il2cpp folder.
                        Boostrap.useDataDir(GetIl2cppPatchPath(), "");
                        WriteTextToFile(GetIl2cppPatchResourcePath(), "used.txt", "true");
                    }
                    // Recorded so that GetIl2cppPatchMd5 can report the active patch.
                    il2cppPatchConfig = config;
                    Boostrap.start();
                } else {
                    // A rejected or unreadable patch removes both folders, so the next launch
                    // starts without patch data.
                    DeleteFolder(getFilesPath(this) + "/il2cpp");
                    DeleteFolder(GetIl2cppPatchResourcePath());
                }
            }
        } else {
            // Without IL2CPP, every patch-related folder is removed.
            DeleteFolder(getFilesPath(this) + "/il2cpp");
            DeleteFolder(GetIl2cppPatchResourceCachePath());
            DeleteFolder(GetIl2cppPatchResourcePath());
        }
        super.onCreate(savedInstanceState);
        // Failures in JLibrary.InitEntry are only printed, so they cannot stop start-up.
        try {
            JLibrary.InitEntry(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Requests all three permissions together, with request code 1, if any one is missing.
            // If the check itself throws, the request is made anyway.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } catch(Exception e) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        // This field is passed to Sdk exit in onBackPressed.
        activity = this;
        // oaid is filled when the listener fires with a supplier. Until then, or if the supplier
        // is null, GetOAID returns the empty string.
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
			@Override public void OnSupport(boolean b, IdSupplier idSupplier) {
				if (idSupplier == null) {
					return;
				}
				oaid = idSupplier.getOAID();
			}
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public String getChannel() {
        return getString(R.string.channel);
    }

    /**
     * Unity object and method names for the back key; onKeyDown forwards only when both are set.
     */
    private String onBackPressedCallbackClassName;
    private String onBackPressedCallbackFunctionName;

    public void setOnBackPressedCallback(String className, String functionName) {
        onBackPressedCallbackClassName = className;
        onBackPressedCallbackFunctionName = functionName;
    }

    /**
     * Always targets the Unity object AndroidHelper, passing callBackStr as the message argument.
     */
    private void CallUnityMethod(String functionName, String callBackStr) {
        UnityPlayer.UnitySendMessage("AndroidHelper", functionName, callBackStr);
    }

    public int GetSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    private String oaid = "";
    public String GetOAID() {
        return oaid;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// The back key is always consumed. With no callback registered it is ignored; otherwise
    	// Unity receives the call with an empty argument. Other keys go to the base class.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null == onBackPressedCallbackClassName) {
                return true;
            }
            if (null == onBackPressedCallbackFunctionName) {
                return true;
            }
    		UnityPlayer.UnitySendMessage(onBackPressedCallbackClassName, onBackPressedCallbackFunctionName, "");
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    public String getProductCode() {
        return AppConfig.getInstance().getConfigValue("product_code");
    }

    @Override
    public String getProductKey() {
        return AppConfig.getInstance().getConfigValue("product_key");
    }

	public Activity activity;

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	Sdk.getInstance().exit(activity);
	}

    /**
     * Initialises AppLog with the given app name and channel, URI config 0 and play enabled. The
     * library's own logging is turned off.
     */
    public void InitAdToutiaoSdk(String app_name, String channel) {
        InitConfig config = new InitConfig(app_name, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        AppLog.init(this, config);
    }

    /**
     * The OnEvent methods pass their arguments unchanged to GameReportHelper.
     */
    public void OnEventRegister(String registerWay, boolean isSuccess) {
        GameReportHelper.onEventRegister(registerWay, isSuccess);
    }

    public void OnEventPurchase(String contentName, String contentType, String currency, int amount, String purchaseOrderID, String paymentInfoChannel, boolean isSuccess, int quantity) {
        GameReportHelper.onEventPurchase(contentName, contentType, currency, amount, purchaseOrderID, paymentInfoChannel, isSuccess, quantity);
    }

    public void OnEventLogin(String loginWay, boolean isSuccess) {
        GameReportHelper.onEventLogin(loginWay, isSuccess);
    }

    /**
     * Malformed eventData is printed and replaced by an empty JSON object, so the event is still
     * sent under its name with no properties.
     */
    public void OnCustomEvent(String eventName, String eventData) {
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(eventData);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, obj);
    }

    /**
     * Exposes the same constants that onCreate checks patches against.
     */
    public int GetVersionNumber() {
        return Version.version_number;
    }

    public boolean isIl2cpp() {
        return Version.is_il2cpp;
    }

}
