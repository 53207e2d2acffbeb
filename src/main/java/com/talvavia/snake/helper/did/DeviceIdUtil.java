package com.talvavia.snake.helper.did;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;

public class DeviceIdUtil {
    private static String sID = null;
    private static String[] invalidDidArray = new String[]{"123456789012345", "000000000000000", "812345678912345", "012345678912345", "unknown", "0"};

    private static String[] qwmu_pipes = { "/dev/socket/qemud", "/dev/qemu_pipe" };
    private static String[] vobox_pipes = { "/sys/bus/pci/drivers/vboxguest" };

    public static String getID() {
        if(sID != null) {
            return sID;
        }
        Context context = SkApplication.getInstance();

        String id = getDeviceId(context);
        if(id == null) {
            id = getGenerateId();
        }

        String pre = "";

        if(isAndroidEmulator()) {
            pre = "qemu_";
        } else if(isVboxEmulator()) {
            pre = "vbox_";
        }else if(checkDidClass()){
            pre = "XposedBridge_"+ pre;
        }

        sID = pre + id;
        return sID;
    }

    public static String getNewId() {
        String uuid = "uuid_"+getRandomUuid();
        String pre = "";
        if(isAndroidEmulator()) {
            pre = "qemu_";
        } else if(isVboxEmulator()) {
            pre = "vbox_";
        }else if(checkDidClass()){
            pre = "XposedBridge_"+ pre;
        }
        sID = pre + uuid;
        return sID;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = mTelephonyMgr.getDeviceId();
            if(!isInvalidImei(imei)) {
                return "imei_"+imei;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            if(!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                mac = mac.replaceAll(":","");
                return "mac_"+mac;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            String btmac = bt.getAddress();
            if(!TextUtils.isEmpty(btmac) && !"02:00:00:00:00:00".equals(btmac)) {
                btmac = btmac.replaceAll(":","");
                return "bluetooth_"+btmac;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                return "android_"+androidId;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isInvalidImei(String imei) {
        boolean ret = false;
        if(TextUtils.isEmpty(imei) || imei.length() < 10) {
            return true;
        }

        for(String invalidDid : invalidDidArray) {
            if(invalidDid.equals(imei)) {
                return true;
            }
        }

        return ret;
    }

    public static String getGenerateId() {
        String id = "uuid_";

        try{
            String fileName = Environment.getExternalStorageDirectory() + "/.system_wid";
            File installation = new File(fileName);
            if (!FileUtils.fileExists(fileName)) {
                writeInstallationFile(installation);
            }
            id += readInstallationFile(installation);
        }catch (Exception e) {
            id += getRandomUuid();
        }

        return id;

    }

    private static String getRandomUuid() {
        StringBuilder buf = new StringBuilder();
        buf.append(""+System.currentTimeMillis());

        Random r = new Random();
        buf.append(r.nextInt(10));
        buf.append(r.nextInt(10));
        buf.append(r.nextInt(10));
        buf.append(r.nextInt(10));
        buf.append(r.nextInt(10));

        int len = buf.length();
        for(int i = len;i<18; i++) {
            buf.append(r.nextInt(10));
        }

        return buf.toString();
    }

    private static String readInstallationFile(File installation) throws Exception {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws Exception {
        if(!installation.getParentFile().exists()) {
            if(!installation.getParentFile().mkdirs()) {
                throw new RuntimeException("mkdir failed");
            }
        }
        FileOutputStream out = new FileOutputStream(installation);
        String id = getRandomUuid();;
        out.write(id.getBytes());
        out.close();
    }

    /**
     * 检测Android模拟器
     * @return true/false
     */
    private static boolean isAndroidEmulator() {
        return checkIsEmulator(qwmu_pipes);
    }
    private static boolean isVboxEmulator() {
        return checkIsEmulator(vobox_pipes);
    }

    private static boolean checkIsEmulator(String[] known_pipes) {
        boolean isEmulator = false; // 假设不是模拟器
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_socket = new File(pipes);
            if (qemu_socket.exists()) {
                isEmulator = true;
                break;
            }
        }
        return isEmulator;
    }

    private static boolean checkDidClass() {
        String dexPath = System.getProperty("java.class.path", ".");
        if(dexPath.contains("XposedBridge"))
            return true;
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", true, ClassLoader.getSystemClassLoader());
        }catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}
