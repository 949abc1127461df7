/*
 * Tracks USB devices whose vendor and product ids equal those of one of the filters, and passes
 * events to a Callback. start registers one receiver for the permission action and for the
 * system's attach and detach broadcasts, then calls onStart; stop unregisters it, so the two calls
 * must come in pairs. Any event whose device does not match the filters at that moment is dropped,
 * and with no filters set nothing matches. requestPermission reports onConnect at once when
 * permission is already held; otherwise the receiver reports it after the user answers.
 */
package app.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches USB devices that match the filters: reports attach and detach, and asks the user for
 * permission, reporting a connect once it is given.
 */
public class UsbMonitor {
    /**
     * This action is carried by the permission PendingIntent, and the receiver is registered for
     * it, so the system's answer to requestPermission comes back to the receiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.selnovio.oltsapp.USB_PERMISSION";

    public interface Callback {
        void onAttach(UsbDevice device);

        void onDetach(UsbDevice device, UsbControlBlock ctrlBlock);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onCancel(UsbDevice device);

        void onStart();
    }

    /**
     * The device a connect or detach is about.
     */
    public static final class UsbControlBlock {
        public final UsbDevice device;

        UsbControlBlock(UsbDevice device) {
            this.device = device;
        }
    }

    private final Context context;
    private final Callback callback;
    private final UsbManager usbManager;
    /**
     * The list is empty until setDeviceFilters is called, which stores the list it is given
     * without copying it.
     */
    private List<DeviceFilter> filters = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !matches(device)) {
                return;
            }
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                callback.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                callback.onDetach(device, new UsbControlBlock(device));
            } else if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                // createNew is true for every connect this class reports.
                callback.onConnect(device, new UsbControlBlock(device), true);
            } else {
                callback.onCancel(device);
            }
        }
    };

    public UsbMonitor(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void setDeviceFilters(List<DeviceFilter> filters) {
        this.filters = filters;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 13, a receiver registered at runtime for actions that are not system
        // broadcasts, such as the permission action, must declare whether it is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        callback.onStart();
    }

    public void stop() {
        // unregisterReceiver throws if start was not called first or if stop runs twice.
        context.unregisterReceiver(receiver);
    }

    /**
     * The attached devices that match the filters.
     */
    public List<UsbDevice> devices() {
        List<UsbDevice> devices = new ArrayList<>();
        // Lists only the devices attached right now; later changes arrive through the receiver.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (matches(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Reports the connect at once when permission is already held, else after the user's answer.
     */
    public void requestPermission(UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            callback.onConnect(device, new UsbControlBlock(device), true);
            return;
        }
        // The package makes the intent explicit to this app; recent Android versions reject a
        // mutable PendingIntent that wraps an implicit intent.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // FLAG_MUTABLE lets the system add the device and granted extras that the receiver reads;
        // from API 31 every PendingIntent must state whether it is mutable.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    /**
     * Both ids must match exactly. For example, a filter read without a product-id holds -1, so it
     * matches no device whose product id is not -1.
     */
    private boolean matches(UsbDevice device) {
        for (DeviceFilter filter : filters) {
            if (device.getVendorId() == filter.vendorId && device.getProductId() == filter.productId) {
                return true;
            }
        }
        return false;
    }
}
