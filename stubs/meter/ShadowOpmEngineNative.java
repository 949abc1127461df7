package meter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.selnovio.otdrmeasengine.BluetoothPort;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stands for the native power-meter engine (libopmengine with its USB and Bluetooth transports,
 * reached through OpmEngine$Native) and for the meter behind it: one simulated meter.
 *
 * <p>The meter is read from the JSON file named by the system property {@code meter.input}:
 * {@code serial}, {@code moduleSerial}, {@code wavelengths} (nm), {@code modes}, {@code minPower}
 * (dBm), {@code readings} (per wavelength, e.g. {@code {"1310": [-12.5, -65]}}: dBm answered in turn,
 * over and over; the mode does not change them), {@code lowBattery} and {@code results} (the results
 * stored in the meter, an OXLTS document). Without that file no meter answers and a connect fails.
 *
 * <p>The transport is opened and closed as the native engine does: BluetoothPort by MAC, UsbPort by
 * device path, found by name as JNI finds it (UsbPort is used when it is in the build). A USB meter
 * whose device has gone from the UsbManager stops answering: the read throws.
 */
@Implements(className = "com.selnovio.powermeter.FXSeriesPowerMeter.OpmEngine$Native", isInAndroidSdk = false)
public class ShadowOpmEngineNative {
    private static JSONObject meter;
    private static boolean init;
    private static String usbPath;
    private static Object usbPort;
    private static BluetoothPort bluetoothPort;
    private static int wavelengthIndex;
    private static int readCount;

    @Resetter
    public static void reset() {
        meter = null;
        init = false;
        usbPath = null;
        usbPort = null;
        bluetoothPort = null;
        wavelengthIndex = 0;
        readCount = 0;
    }

    private static void loadMeter() throws IOException {
        String path = System.getProperty("meter.input");
        if (path == null) {
            throw new IOException("No meter: system property meter.input is not set");
        }
        try {
            meter = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("Bad meter file " + path, e);
        }
        wavelengthIndex = 0;
        readCount = 0;
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    @Implementation
    protected static void connectOpmByUsb(String libDir, String etcDir, String logFile, String devicePath, boolean reconnect) {
        disconnected();
        UsbDevice device = usbManager().getDeviceList().get(devicePath);
        if (device == null || !usbManager().hasPermission(device)) {
            return;
        }
        try {
            Class<?> portClass = Class.forName("com.selnovio.otdrmeasengine.UsbPort");
            usbPort = portClass.getConstructor(String.class).newInstance(devicePath);
            portClass.getMethod("connect").invoke(usbPort);
        } catch (ClassNotFoundException e) {
            usbPort = null;
        } catch (ReflectiveOperationException e) {
            return;
        }
        try {
            loadMeter();
        } catch (IOException e) {
            return;
        }
        usbPath = devicePath;
        init = true;
    }

    @Implementation
    protected static void connectOpmByBluetooth(String libDir, String etcDir, String logFile, String mac) {
        disconnected();
        try {
            BluetoothPort port = new BluetoothPort(mac);
            port.connect();
            bluetoothPort = port;
            loadMeter();
            init = true;
        } catch (IOException e) {
            disconnected();
        }
    }

    @Implementation
    protected static void disconnected() {
        if (usbPort != null) {
            try {
                usbPort.getClass().getMethod("disconnect").invoke(usbPort);
            } catch (ReflectiveOperationException ignored) {
                // the port is dropped anyway
            }
        }
        if (bluetoothPort != null) {
            bluetoothPort.disconnect();
        }
        usbPort = null;
        bluetoothPort = null;
        usbPath = null;
        init = false;
    }

    @Implementation
    protected static boolean isInitPowerMeter() {
        return init;
    }

    @Implementation
    protected static boolean isLowPower() {
        return init && meter.optBoolean("lowBattery");
    }

    @Implementation
    protected static int getWavelengthsNum() {
        return init ? meter.optJSONArray("wavelengths").length() : 0;
    }

    @Implementation
    protected static int getWavelength(int index) {
        return meter.optJSONArray("wavelengths").optInt(index);
    }

    @Implementation
    protected static int getWavelengthIndexByValue(int value) {
        JSONArray wavelengths = meter.optJSONArray("wavelengths");
        for (int i = 0; i < wavelengths.length(); i++) {
            if (wavelengths.optInt(i) == value) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected static void switchWavelengthByIndex(int index) {
        wavelengthIndex = index;
    }

    @Implementation
    protected static int getModesNum() {
        return init ? meter.optJSONArray("modes").length() : 0;
    }

    @Implementation
    protected static String getModeName(int index) {
        return meter.optJSONArray("modes").optString(index);
    }

    @Implementation
    protected static double getMinPower() {
        return init ? meter.optDouble("minPower") : Double.NaN;
    }

    /**
     * The next reading of the meter; throws when the meter is not connected or does not answer.
     */
    @Implementation
    protected static double readPower() throws IOException {
        if (usbPath != null && !usbManager().getDeviceList().containsKey(usbPath)) {
            disconnected();
        }
        if (!init) {
            throw new IOException("Power meter is not answering");
        }
        String wavelength = String.valueOf(getWavelength(wavelengthIndex));
        JSONArray readings = meter.optJSONObject("readings").optJSONArray(wavelength);
        return readings.optDouble(readCount++ % readings.length());
    }

    @Implementation
    protected static String getDeviceSerialNumber() {
        return init ? meter.optString("serial") : null;
    }

    @Implementation
    protected static int getOpticalModuleSerialNumber() {
        return init ? meter.optInt("moduleSerial") : 0;
    }

    /**
     * The meter's stored results; an empty memory gives a document with no tables.
     */
    @Implementation
    protected static String getResultsFromDevice(boolean isDifferential) {
        if (!init) {
            return null;
        }
        JSONObject results = meter.optJSONObject("results");
        return results != null ? results.toString() : "{\"tables\":[]}";
    }
}
