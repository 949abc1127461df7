/*
 * Implements Powermeter mostly by forwarding calls to static OpmEngine methods, so every instance
 * shares the engine's single state. The name and connected fields are the only state each object
 * holds, and subclasses set them while connecting. Option lists are rebuilt from the engine's
 * counts on each call, and an entry's array position is the index setMode or setWavelength sends
 * back.
 */
package app.connection;

import app.device.Powermeter;
import com.selnovio.powermeter.FXSeriesPowerMeter.OpmEngine;
import power.PowerReading;

/**
 * A power meter served by the native OpmEngine; subclasses connect the engine over their transport.
 */
public abstract class OpmEnginePowermeter implements Powermeter {
    protected String name;
    protected boolean connected;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String serial() {
        return OpmEngine.getDeviceSerialNumber();
    }

    @Override
    public String[] modeOptions() {
        // Example: if the engine reports 3 modes, the array holds the names for indexes 0, 1 and
        // 2, in that order.
        String[] modes = new String[OpmEngine.getModesNum()];
        for (int i = 0; i < modes.length; i++) {
            modes[i] = OpmEngine.getModeName(i);
        }
        return modes;
    }

    @Override
    public void setMode(int index) {
        OpmEngine.switchMode(index);
    }

    @Override
    public String[] wavelengthOptions() {
        String[] wavelengths = new String[OpmEngine.getWavelengthsNum()];
        for (int i = 0; i < wavelengths.length; i++) {
            wavelengths[i] = String.valueOf(OpmEngine.getWavelength(i));
        }
        return wavelengths;
    }

    @Override
    public void setWavelength(int index) {
        OpmEngine.switchWavelengthByIndex(index);
    }

    @Override
    public boolean hasStoredResults() {
        return true;
    }

    @Override
    public boolean isAutoFill() {
        return true;
    }

    @Override
    public PowerReading readPowerReading() {
        return OpmEngine.readPower();
    }

    @Override
    public boolean isConnected() {
        // Both must hold, so disconnect() makes the meter read as disconnected even if the engine
        // still reports itself initialized.
        return connected && OpmEngine.isInitPowerMeter();
    }

    @Override
    public void disconnect() {
        connected = false;
        OpmEngine.disconnected();
    }

    @Override
    public String resultsDownload() {
        return OpmEngine.getResultsFromDevice(false);
    }
}
