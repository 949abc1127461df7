package app.device;

import power.PowerReading;

/**
 * An optical power meter, connected when its driver is built.
 */
public interface Powermeter {
    String getName();

    String serial();

    /**
     * The meter's modes, chosen by index with setMode.
     */
    String[] modeOptions();

    void setMode(int index);

    /**
     * The wavelengths in nm, chosen by index with setWavelength; a table row is named after one.
     */
    String[] wavelengthOptions();

    void setWavelength(int index);

    boolean hasStoredResults();

    boolean isAutoFill();

    /**
     * @throws Exception when the meter does not answer
     */
    PowerReading readPowerReading() throws Exception;

    boolean isConnected();

    void disconnect();

    /**
     * The results stored in the meter, as an OXLTS JSON document.
     */
    String resultsDownload();
}
