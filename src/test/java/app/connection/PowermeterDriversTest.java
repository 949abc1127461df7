/*
 * Runs the USB meter drivers end to end under Robolectric. setUp gives UsbMonitor a callback that
 * records attach, detach and cancel events as text and, on connect, creates a meter driver into a
 * list; it then loads the device filter and starts the monitor. Each test offers devices built by
 * device(), either through the shadow UsbManager or through intents sent by broadcast(), and then
 * checks the recorded events and the drivers created. The meter's replies come from the JSON file
 * that setUp names in the meter.input system property, so that property must be set before any
 * driver is built.
 */
package app.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import app.device.Powermeter;
import app.usb.DeviceFilter;
import app.usb.UsbMonitor;
import app.vendor.VendorUsbPowermeter;
import com.selnovio.oltsapp.R;
import power.PowerReading;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The USB meter drivers as OltsMeasureViewModel uses them: found and permitted through UsbMonitor,
 * against the simulated meter of stubs/meter.
 */
@RunWith(RobolectricTestRunner.class)
public class PowermeterDriversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    private final ShadowUsbManager usb = shadowOf(usbManager);
    /**
     * Holds the callback events in arrival order as "verb path". Tests compare the whole list, so
     * both the order and this format matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the drivers created by onConnect. An empty list means that the monitor never reported
     * a connection.
     */
    private final List<Powermeter> meters = new ArrayList<>();
    private UsbMonitor monitor;

    @Before
    public void setUp() throws Exception {
        // what Android's installer sets and Robolectric leaves out
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        // The resource must be on the test classpath under meter/. If it is missing, getResource
        // returns null and toURI throws a NullPointerException before any test runs.
        System.setProperty("meter.input", new File(getClass().getResource("/meter/meter.json").toURI()).getPath());
        monitor = new UsbMonitor(app, new UsbMonitor.Callback() {
            public void onAttach(UsbDevice device) { events.add("attach " + device.getDeviceName()); }
            public void onDetach(UsbDevice device, UsbMonitor.UsbControlBlock ctrlBlock) { events.add("detach " + device.getDeviceName()); }
            // A vendor id of 1240 gets VendorUsbPowermeter and any other id gets UsbPowermeter.
            // The createNew flag is not used here.
            public void onConnect(UsbDevice device, UsbMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                // as OltsMeasureViewModel.connectByUsb
                meters.add(device.getVendorId() == 1240 ? new VendorUsbPowermeter(app, device) : new UsbPowermeter(app, device));
            }
            public void onCancel(UsbDevice device) { events.add("cancel " + device.getDeviceName()); }
            public void onStart() { }
        });
        // The filter from the app's XML resource decides which devices the monitor lists and
        // reports. The second test shows that the device with vendor id 1027 stays outside it.
        monitor.setDeviceFilters(DeviceFilter.fromXml(app, R.xml.device_filter_olts));
        monitor.start();
    }

    /** A USB device with one bulk interface, as the meter and other devices show themselves to the host. */
    public static UsbDevice device(String path, int vendorId, int productId) {
        // Interface 0 has class 255 and two endpoints of type 2, which is bulk in USB, with
        // 64-byte packets. By the USB address rule, the top bit of 0x81 marks it as reading into
        // the host, and 0x01 writes out.
        UsbInterface bulk = new UsbInterface(0, 0, null, 255, 0, 0);
        bulk.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new Parcelable[] {bulk});
        // The path becomes the device name that the callbacks record in events. The serial reader
        // answers "1" for any package name.
        return new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, "Selnovio", "FX87", "1.0",
                new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) { return "1"; }
                });
    }

    /**
     * setPackage keeps the intent inside this app. Idling the main looper afterwards lets the
     * monitor's receiver handle it before the caller asserts.
     */
    private void broadcast(String action, UsbDevice device, boolean granted) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usbMeterInTheFilterConnectsOncePermittedAndReads() throws Exception {
        UsbDevice meter = device("/dev/bus/usb/001/002", 1240, 10);
        // The false argument adds the device without permission. The monitor can list it, but it
        // can connect only after the grant below.
        usb.addOrUpdateUsbDevice(meter, false);
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", 1027, 24577), false);
        // Only the meter is listed, because the second device does not pass the filter.
        assertEquals(Collections.singletonList(meter), monitor.devices());

        monitor.requestPermission(meter);
        // requestPermission does not connect while permission is missing. The connect comes from
        // the granted broadcast that follows.
        assertTrue(meters.isEmpty());
        usbManager.grantPermission(meter);
        // The grant makes the shadow report permission, and this intent with the app's permission
        // action then leads to onConnect.
        broadcast("com.selnovio.oltsapp.USB_PERMISSION", meter, true);

        Powermeter pm = meters.get(0);
        assertTrue(pm instanceof VendorUsbPowermeter);
        assertTrue(pm.isConnected());
        assertEquals("FX87", pm.getName());
        assertEquals("FX87-00042", pm.serial());
        assertArrayEquals(new String[] {"1310", "1550"}, pm.wavelengthOptions());
        assertArrayEquals(new String[] {"CW", "270 Hz", "2 kHz"}, pm.modeOptions());
        // The replies follow the scripted order: the first read gives -12.5, the second is below
        // range with a -60 limit, and after setWavelength(1), which selects "1550" in
        // wavelengthOptions, the read gives -14.25.
        PowerReading reading = pm.readPowerReading();
        assertEquals(-12.5f, reading.value(), 0f);
        assertFalse(reading.isBelowRange());
        reading = pm.readPowerReading();
        assertTrue(reading.isBelowRange());
        assertEquals(-60f, reading.limit(), 0f);
        pm.setWavelength(1);
        assertEquals(-14.25f, pm.readPowerReading().value(), 0f);
    }

    @Test
    public void devicesOutsideTheFilterAndRefusalsAreIgnored() {
        UsbDevice other = device("/dev/bus/usb/001/003", 1027, 24577);
        UsbDevice meter = device("/dev/bus/usb/001/002", 1240, 10);
        // Only broadcasts are sent here, with nothing added to the shadow manager. The
        // filtered-out device's attach and its granted permission produce nothing, while the
        // meter's attach is recorded and its refused permission becomes onCancel.
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, other, false);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, meter, false);
        broadcast("com.selnovio.oltsapp.USB_PERMISSION", other, true);
        broadcast("com.selnovio.oltsapp.USB_PERMISSION", meter, false);
        assertEquals(List.of("attach /dev/bus/usb/001/002", "cancel /dev/bus/usb/001/002"), events);
        assertTrue(meters.isEmpty());
    }

    @Test
    public void unpluggedMeterFailsItsReadAndIsReportedDetached() throws Exception {
        UsbDevice meter = device("/dev/bus/usb/001/002", 1240, 10);
        // The true argument adds the device already permitted, so requestPermission connects at
        // once without a broadcast.
        usb.addOrUpdateUsbDevice(meter, true);
        monitor.requestPermission(monitor.devices().get(0));
        Powermeter pm = meters.get(0);
        pm.readPowerReading();

        usb.removeUsbDevice(meter);
        // The device leaves the shadow manager before the detach intent arrives. The monitor
        // reports it with its device name.
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, meter, false);
        assertEquals(List.of("detach /dev/bus/usb/001/002"), events);
        try {
            // The catch takes only IOException. So the AssertionError thrown after a successful
            // read is not swallowed and fails the test.
            pm.readPowerReading();
            throw new AssertionError("read of an unplugged meter succeeded");
        } catch (java.io.IOException expected) {
            // OltsMeasureViewModel disconnects on this
        }
        // disconnect still works on the driver after its failed read, and afterwards isConnected
        // is false.
        pm.disconnect();
        assertFalse(pm.isConnected());
    }
}
