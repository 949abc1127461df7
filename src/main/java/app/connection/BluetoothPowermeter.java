package app.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.selnovio.powermeter.FXSeriesPowerMeter.OpmEngine;

/**
 * A power meter on Bluetooth, addressed by MAC; connects in the constructor, so it is built off the
 * main thread.
 */
public class BluetoothPowermeter extends OpmEnginePowermeter {

    public BluetoothPowermeter(Context context, String mac) {
        try {
            name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).getName();
            // a meter the adapter never discovered has no name yet: the address stands for it
            if (name == null) name = mac;
            OpmEngine.connectOpmByBluetooth(context, mac);
            connected = true;
        } catch (Exception e) {
            Log.w("BluetoothPowermeter", "Could not connect " + mac, e);
        }
    }
}
