/*
 * Decides whether the app is running on an emulator by combining several independent device
 * checks, logging each probed value as it goes. isSimulator is the only entry point used for the
 * verdict: it chains the private checks with short-circuit logic. Those checks read Build
 * constants, query Bluetooth and the package manager, test for fixed file paths, and read /proc
 * entries through a child `cat` process via readSpecialFileContent. The class holds no state
 * beyond the constant path list. Some helpers, such as the MAC, IMEI, dial-intent and data-file
 * readers, are standalone and are not part of the isSimulator chain.
 */
package com.elvano.platform;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class SimulatorUtils {

    private static final String TAG = "SimulatorUtils";
    /**
     * Paths whose mere existence counts as an emulator sign in isHasSpecialFile; the array is
     * static but not final.
     */
    private static String[] SPECIAL_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    /**
     * Each check is written so that true means "looks like a real device", and they are joined
     * with short-circuit &&. The first failing check stops evaluation, so later checks, their
     * logging and their cat processes never run. The result is the negation, so it is true if any
     * check fails. Example: if /proc/cpuinfo mentions "intel", isPhoneCpu returns false, bStatus
     * becomes false, the method returns true, and isHasSpecialFile onward is skipped.
     */
    public static boolean isSimulator(AppActivity appActivity) {
        Log.d(TAG, "isSimulator enter");
        boolean bStatus = !isVirtualDeviceBaseInfo() && isHasBlueTooth(appActivity) && isPhoneCpu() && !isHasSpecialFile() && hasSerialCode() && isMatchSpecialFileContent();
        Log.d(TAG, "isSimulator :" + !bStatus);
        return !bStatus;
    }

    /**
     * Returns true if any single Build marker matches. The FINGERPRINT contains-checks are
     * lowercased first, while the startsWith, MODEL, MANUFACTURER and PRODUCT comparisons are
     * case-sensitive.
     */
    private static boolean isVirtualDeviceBaseInfo() {
        Log.d(TAG, "isVirtualDeviceBaseInfo enter");
        Log.d(TAG, "FINGERPRINT : " + Build.FINGERPRINT);
        Log.d(TAG, "MODEL : " + Build.MODEL);
        Log.d(TAG, "MANUFACTURER : " + Build.MANUFACTURER);
        Log.d(TAG, "BRAND : " + Build.BRAND);
        Log.d(TAG, "DEVICE : " + Build.DEVICE);
        Log.d(TAG, "PRODUCT : " + Build.PRODUCT);
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.toLowerCase().contains("vbox") ||
                Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * A missing adapter fails the check. If BLUETOOTH_CONNECT is not granted, the adapter name
     * cannot be read, so a present adapter passes on its own. With the permission granted, a null
     * or empty adapter name fails.
     */
    private static boolean isHasBlueTooth(Context context) {
        Log.d(TAG, "isHasBlueTooth enter");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "BluetoothAdapter : " + bluetoothAdapter);
        PackageManager pm = context.getPackageManager();
        Log.d(TAG, "packageName : " + context.getPackageName());
        Log.d(TAG, "permission : " + pm.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, context.getPackageName()));
        boolean bStatus = false;
        if (bluetoothAdapter != null) {
            if (pm.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                String name = bluetoothAdapter.getName();
                Log.d(TAG, "BluetoothName : " + name);
                bStatus = !TextUtils.isEmpty(name);
            } else {
                bStatus = true;
            }
        }
        Log.d(TAG, "isHasBlueTooth : " + bStatus);
        return bStatus;

    }

    private static String readCpuInfo() {
        return readSpecialFileContent("/proc/cpuinfo");
    }

    /**
     * Runs `cat` on the path in a child process rather than opening the file directly, and reads
     * only its standard output. Lines are concatenated with no separator and then lowercased. An
     * unreadable or missing file yields empty output and so "". An IOException also returns "",
     * because result is assigned only after reading finishes. The finally block destroys the
     * process on every path.
     */
    private static String readSpecialFileContent(String path) {
        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", path};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            process = processBuilder.start();
            StringBuffer stringBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            bufferedReader.close();
            result = stringBuffer.toString().toLowerCase();
        } catch (IOException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Passes when the lowercased cpuinfo contains neither "intel" nor "amd" as a substring. An
     * empty read, for example a failed cat, therefore passes.
     */
    private static boolean isPhoneCpu() {
        Log.d(TAG, "isPhoneCpu enter");
        String cpuInfo = readCpuInfo();
        Log.d(TAG, "cpuInfo : " + cpuInfo);
        boolean bStatus = cpuInfo.contains("intel") || cpuInfo.contains("amd");
        Log.d(TAG, "isPhoneCpu : " + !bStatus);
        return !bStatus;
    }

    /**
     * True when at least one activity resolves a dial intent for a tel: URI, that is, when the
     * device has a dialer.
     */
    private static boolean isHasPhoneCallView(Context context) {
        Log.d(TAG, "isHasPhoneCallView enter");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        Log.d(TAG, "ACTION_DIAL info : " + infos);
        boolean bStatus = infos.size() > 0;
        Log.d(TAG, "isHasPhoneCallView : " + bStatus);
        return bStatus;
    }

    /**
     * Stops at the first path that exists and reports true. For a path that does not exist, its
     * content is read only so it can be logged.
     */
    private static boolean isHasSpecialFile() {
        Log.d(TAG, "isHasSpecialFile enter");
        boolean bStatus = false;
        for (int i = 0; i < SPECIAL_FILES.length; i++) {
            String file = SPECIAL_FILES[i];
            File f = new File(file);
            if (f.exists()) {
                bStatus = true;
                Log.d(TAG, "file exists : " + file);
                break;
            } else {
                Log.d(TAG, file + " data : " + readSpecialFileContent(file));
            }
        }
        Log.d(TAG, "isHasSpecialFile : " + bStatus);
        return bStatus;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info. The cast assumes WIFI_SERVICE is
     * available on the device.
     */
    public static String getMacAddress(Context context) {
        Log.d(TAG, "getMacAddress enter");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        Log.d(TAG, "macAddress : " + macAddress);
        return macAddress;
    }


    /**
     * Always returns true; getMacAddress is called only for its log output.
     */
    private static boolean hasMacAddress(Context context) {
        Log.d(TAG, "getMacAddress enter");
        getMacAddress(context);
        return true;
    }

    /**
     * Fails only when the telephony device id is null.
     */
    private static boolean hasIMEI(Context context) {
        Log.d(TAG, "hasIMEI enter");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        Log.d(TAG, "imei : " + imei);
        return imei != null;
    }

    /**
     * Passes whenever Build.SERIAL is non-null, whatever its content.
     */
    private static boolean hasSerialCode() {
        Log.d(TAG, "hasSerialCode enter");
        String serial = Build.SERIAL;
        Log.d(TAG, "serial : " + serial);
        return serial != null;
    }

    /**
     * Reads a file from the app's private storage in one read call, with the buffer sized from
     * available(). Any exception is logged and leaves the result as "".
     */
    private static String readDataFile(String dataFile, Context context) {
        String result = "";
        try {
            FileInputStream instream = context.openFileInput(dataFile);
            if (instream != null) {
                byte[] buffer = new byte[instream.available()];
                instream.read(buffer);
                result = new String(buffer);
                instream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Exception", "readDataFile Error!" + ex.getMessage());
        }
        return result;
    }

    /**
     * This is the last check in isSimulator, so it runs only when every earlier check has passed.
     */
    private static boolean isMatchSpecialFileContent() {
        Log.d(TAG, "isMatchSpecialFileContent enter");
        Log.d(TAG, "闪存的分区状态信息");
        // A real device lists its flash partitions here, so only readable, non-empty content
        // passes; a failed cat does not. The drivers read below is for logging only.
        String diskstats = readSpecialFileContent("/proc/diskstats");
        Log.d(TAG, "diskstats : " + diskstats);
        Log.d(TAG, "驱动信息");
        Log.d(TAG, "drivers : " + readSpecialFileContent("/proc/tty/drivers"));
        return !diskstats.equals("");
    }
}
