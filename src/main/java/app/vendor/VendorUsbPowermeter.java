package app.vendor;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import app.connection.UsbPowermeter;

/**
 * The driver for meters of vendor id 1240; they are served by the same engine as other USB meters.
 */
public class VendorUsbPowermeter extends UsbPowermeter {

    public VendorUsbPowermeter(Context context, UsbDevice device) {
        super(context, device);
    }
}
