package app.connection;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.selnovio.powermeter.FXSeriesPowerMeter.OpmEngine;

/**
 * A power meter on USB; connects in the constructor, so it is built off the main thread.
 */
public class UsbPowermeter extends OpmEnginePowermeter {

    public UsbPowermeter(Context context, UsbDevice device) {
        name = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
        try {
            OpmEngine.connectOpmByUsb(context, device.getDeviceName(), false);
            connected = true;
        } catch (Exception e) {
            Log.w("UsbPowermeter", "Could not connect " + device.getDeviceName(), e);
        }
    }
}
