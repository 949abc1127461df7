/*
 * Runs an optical power-meter measuring screen. It connects one meter over USB (through the USB
 * monitor's callbacks) or Bluetooth and publishes it to the LiveData fields. It polls readings on
 * an IO coroutine and shows each one either as absolute power or as loss against a reference
 * stored per meter name. Readings can become that reference, be appended as rows to the
 * accumulated results, or be merged from the meter's own stored results, and the results are
 * written as pretty JSON through the file-system service. Reads, downloads and closing of the
 * shared `powermeter` go under `lock`, and IO coroutines hand setValue work to the main thread
 * through mainHandler.
 */
package app.measure

import android.content.Context
import android.graphics.Color
import android.hardware.usb.UsbDevice
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.connection.BluetoothPowermeter
import app.connection.UsbPowermeter
import power.PowerReading
import app.device.Powermeter
import filesystem.DocumentKinds
import filesystem.DefaultCopyHandler
import filesystem.FileName
import filesystem.FileSystemService
import filesystem.Node
import app.measurement.MeasurementTable
import app.measurement.OxltsData
import app.measurement.SweepTable
import settings.SettingsProvider
import app.units.PowerConverter
import app.units.UnitFormatter
import app.uri.SchemedPath
import app.usb.DeviceFilter
import app.usb.UsbMonitor
import app.vendor.VendorUsbPowermeter
import com.selnovio.oltsapp.R
import java.io.ByteArrayInputStream
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds at most one meter in `powermeter`; both connect paths call closeMeter() first, so the
 * previous meter is disconnected before a new one replaces it.
 */
class OltsMeasureViewModel(
    private val context: Context,
    private val settings: SettingsProvider,
    private val servicesContainer: FileSystemService,
    val unitFormatter: UnitFormatter
) : BaseViewModel() {

    /**
     * connected, deviceName and deviceSerial are set by applyDevice() and cleared by disconnect();
     * the option lists and indices below are set only when a device is applied.
     */
    val connected = MutableLiveData<Boolean>()
    val deviceName = MutableLiveData<String>()
    val deviceSerial = MutableLiveData<String>()
    val modeOptions = MutableLiveData<Array<String>>()
    val modeIndex = MutableLiveData<Int>()
    val wavelengthOptions = MutableLiveData<Array<String>>()
    val wavelengthIndex = MutableLiveData<Int>()
    /**
     * Chooses the display: true shows dBm and watts with threshold colors, false shows loss in dB
     * relative to the stored reference.
     */
    val absoluteMode = MutableLiveData<Boolean>(false)
    /**
     * These four display fields are written by showMeasurement() from the IO polling thread, hence
     * with postValue.
     */
    val powerText = MutableLiveData<String>()
    val powerColor = MutableLiveData<Int>()
    val levelText = MutableLiveData<String>()
    val referenceText = MutableLiveData<String>()
    val hasStoredResults = MutableLiveData<Boolean>()
    val autoFill = MutableLiveData<Boolean>(true)
    /**
     * Accumulates tables from saveToTable() and downloadResult(); replaced with an empty OxltsData
     * after a successful save.
     */
    val results = MutableLiveData(OxltsData())

    /**
     * A Handler built without a looper binds to the constructing thread, so posted blocks reach
     * the main thread only when the view model is created there.
     */
    private val mainHandler = Handler()
    /**
     * A connect event opens the device with connectByUsb() and a detach clears the meter; attach,
     * cancel and start events are ignored.
     */
    private val usbMonitor = UsbMonitor(context, object : UsbMonitor.Callback {
        override fun onAttach(device: UsbDevice) {}
        override fun onDetach(device: UsbDevice, ctrlBlock: UsbMonitor.UsbControlBlock) {
            disconnect()
        }
        override fun onConnect(device: UsbDevice, ctrlBlock: UsbMonitor.UsbControlBlock, createNew: Boolean) {
            connectByUsb(device)
        }
        override fun onCancel(device: UsbDevice?) {}
        override fun onStart() {}
    })
    /**
     * Guards reading, downloading and closing the meter, so a poll read cannot interleave with
     * closeMeter().
     */
    private val lock = Any()
    private var powermeter: Powermeter? = null
    /**
     * Last reading passed to showMeasurement(), null before any reading or after disconnect();
     * saveCalibration() and saveToTable() do nothing while it is null.
     */
    private var lastMeasurement: PowerReading? = null

    init {
        connected.value = false
        absoluteMode.value = false
        // Restricts the devices the monitor reports to those matching the device_filter_olts
        // resource.
        usbMonitor.setDeviceFilters(DeviceFilter.fromXml(context, R.xml.device_filter_olts))
        usbMonitor.start()
    }

    // first: whether a threshold applies, second: whether the value lies within it
    private fun checkThresholds(value: Float): Pair<Boolean, Boolean> {
        if (settings.measurementPrefs.isThresholdEnabled) {
            val low = settings.measurementPrefs.thresholdMin
            val high = settings.measurementPrefs.thresholdMax
            // Bounds are exclusive: with min -20 and max -5, a value of -10 gives (true, true) and
            // -5 gives (true, false); enabled with neither bound set, every value counts as
            // within.
            return if (low != null && high != null) {
                Pair(true, value > low && value < high)
            } else if (low != null) {
                Pair(true, value > low)
            } else if (high != null) {
                Pair(true, value < high)
            } else {
                Pair(true, true)
            }
        }
        // Disabled thresholds give (false, false), which the caller shows as gray whatever the
        // second value is.
        return Pair(false, false)
    }

    /**
     * Publishes a newly connected meter: mode and wavelength are reset to index 0 on the device
     * and in LiveData so screen and meter agree, and polling starts only when the meter reports
     * auto fill. It uses setValue, so the connect paths post it to the main thread.
     */
    private fun applyDevice(device: Powermeter) {
        connected.value = true
        deviceName.value = device.name
        deviceSerial.value = device.serial()
        device.setMode(0)
        modeOptions.value = device.modeOptions()
        modeIndex.value = 0
        device.setWavelength(0)
        wavelengthOptions.value = device.wavelengthOptions()
        wavelengthIndex.value = 0
        hasStoredResults.value = device.hasStoredResults()
        if (device.isAutoFill()) {
            startReadPower()
        }
    }

    /**
     * Waits for any read or download in progress to release the lock before disconnecting;
     * clearing the field also stops the poll loop at its next check.
     */
    private fun closeMeter() = synchronized(lock) {
        powermeter?.disconnect()
        powermeter = null
    }

    /**
     * Writes empty values with setValue (main thread only), then posts the same values, so a
     * reading the poll loop posted but not yet delivered is replaced by the empty text.
     */
    private fun disconnect() {
        closeMeter()
        lastMeasurement = null
        deviceName.value = ""
        deviceSerial.value = ""
        powerText.value = ""
        levelText.value = ""
        referenceText.value = ""
        connected.postValue(false)
        powerText.postValue("")
        levelText.postValue("")
        referenceText.postValue("")
        powerColor.postValue(Color.GRAY)
    }

    /**
     * Called from the polling coroutine, so it only posts. A null reading shows placeholders. In
     * relative mode powerText is reading minus reference: a reading of -12.5 dBm with reference
     * -3.0 dBm shows -9.5 dB.
     */
    private fun showMeasurement(pw: PowerReading?) {
        if (pw != null) {
            if (absoluteMode.value == true) {
                // Below range, the meter's limit is shown with a "<" prefix in gray and thresholds
                // are not checked.
                if (!pw.isBelowRange) {
                    referenceText.postValue("")
                    val formatted = unitFormatter.formatPowerWithUnit(PowerConverter.dbmToWatts(pw.value()))
                    levelText.postValue("${formatted.first} ${formatted.second}")
                    powerText.postValue(unitFormatter.formatDbmWithUnit(pw.value()))
                    val thresholds = checkThresholds(pw.value())
                    if (thresholds.first) {
                        powerColor.postValue(if (thresholds.second) Color.GREEN else Color.RED)
                    } else {
                        powerColor.postValue(Color.GRAY)
                    }
                } else {
                    referenceText.postValue("")
                    val formatted = unitFormatter.formatPowerWithUnit(PowerConverter.dbmToWatts(pw.limit()))
                    levelText.postValue("<${formatted.first} ${formatted.second}")
                    powerText.postValue("<${unitFormatter.formatDbmWithUnit(pw.limit())}")
                    powerColor.postValue(Color.GRAY)
                }
            } else {
                // The reference is keyed by meter name, the same key saveCalibration() stores
                // under.
                val reference = settings.measurementPrefs.getSerialValue(powermeter!!.name)
                referenceText.postValue(unitFormatter.formatDbmWithUnit(reference))
                levelText.postValue(unitFormatter.formatDbmWithUnit(pw.value()))
                powerText.postValue(unitFormatter.formatDbWithUnit(pw.value() - reference))
                powerColor.postValue(Color.GRAY)
            }
        } else {
            powerText.postValue("--.--")
            levelText.postValue("")
            referenceText.postValue("--.--")
            powerColor.postValue(Color.GRAY)
        }
        lastMeasurement = pw
    }

    // Polls the device every 200 ms until it is gone; a failed read disconnects it
    private fun startReadPower() {
        viewModelScope.launch(Dispatchers.IO) {
            var hasError = false
            // Captured once, so each loop stays tied to the meter present when it started; a
            // reconnect starts a new loop for the new meter.
            val polled = powermeter
            while (true) {
                if (hasError) {
                    // disconnect() writes LiveData with setValue, so it must run on the main
                    // thread; this loop ends here.
                    mainHandler.post { disconnect() }
                    break
                }
                // the loop ends once its meter has been cleared or replaced
                if (powermeter == null || powermeter !== polled) break
                try {
                    // If the meter was cleared between the check above and taking the lock, the
                    // safe call gives null and placeholders are shown.
                    val pw = synchronized(lock) { powermeter?.readPowerReading() }
                    showMeasurement(pw)
                    delay(200L)
                } catch (e: Exception) {
                    // Any exception from reading or displaying marks the error; the next pass
                    // posts disconnect() and leaves the loop.
                    hasError = true
                }
            }
        }
    }

    private fun connectByUsb(device: UsbDevice) {
        // Opening the meter runs on IO; whether it connected is checked in the posted block on the
        // main thread, where applyDevice() or disconnect() must run.
        viewModelScope.launch(Dispatchers.IO) {
            closeMeter()
            // vendor id 1240 selects the alternative USB driver
            powermeter = if (device.vendorId == 1240) {
                VendorUsbPowermeter(context, device)
            } else {
                UsbPowermeter(context, device)
            }
            // Local copy, so the posted block works on this meter even if `powermeter` is replaced
            // meanwhile.
            val meter = powermeter
            if (meter != null) {
                mainHandler.post {
                    if (meter.isConnected()) {
                        applyDevice(meter)
                    } else {
                        disconnect()
                    }
                }
            }
        }
    }

    /**
     * Builds the save document from the header fields plus every table and sweep table accumulated
     * so far; with results null it holds only the header fields.
     */
    private fun createResult(serial: String, job: String, cable: String, fiber: String): OxltsData {
        val data = OxltsData(serial, job, cable, fiber)
        if (results.value != null) {
            data.tables.addAll(results.value!!.tables)
            data.sweepTables.addAll(results.value!!.sweepTables)
        }
        return data
    }

    /**
     * Any exception from parsing or from DocumentFile becomes null, so callers only test for null.
     */
    fun parseDocumentUri(uriString: String): DocumentFile? {
        return try {
            DocumentFile.fromTreeUri(context, Uri.parse(uriString))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Needs a connected meter; formats, in dBm, the reference stored for its name.
     */
    fun referenceWithUnit(): String {
        val reference = settings.measurementPrefs.getSerialValue(powermeter!!.name)
        return unitFormatter.formatDbmWithUnit(reference)
    }

    /**
     * Stores the chosen tree URI as the local path, which ensureStorageAccess() later remounts,
     * and mounts it on the local file-system service.
     */
    fun saveDocumentUri(documentFile: DocumentFile) {
        val fs = servicesContainer.getService("com-optixsoft-filesystem-local")
        settings.connectionStore.localPath = documentFile.uri.toString()
        // Choosing a new folder clears the meas path, which belonged to the previous root.
        settings.measurementPrefs.setMeasPath("")
        fs.mount(documentFile)
    }

    /**
     * An empty rootLocation writes to the local service root; otherwise rootLocation is parsed as
     * a SchemedPath whose scheme selects the service. Errors go to message, and progress is always
     * switched off in finally.
     */
    fun saveResult(filename: String?, rootLocation: String?, serialNumber: String, jobId: String, cableId: String, fiberId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                progress.postValue(Pair(true, context.getString(R.string.progress)))
                val inputStream = ByteArrayInputStream(createResult(serialNumber, jobId, cableId, fiberId).toPrettyJson().toByteArray(Charsets.UTF_8))
                val writer: Node = if (TextUtils.isEmpty(rootLocation)) {
                    servicesContainer.getService("com-optixsoft-filesystem-local").provider.root
                } else {
                    val scheme = SchemedPath.fromJson(rootLocation)
                    servicesContainer.getService(scheme.scheme).provider.nodeForLocator(scheme)
                }
                val node = writer.write(FileName(filename, DocumentKinds.nodeType()), DefaultCopyHandler(), inputStream)
                if (!settings.measurementPrefs.isNamingDateEnabled) {
                    settings.measurementPrefs.setNamingNumber(
                        settings.measurementPrefs.namingNumber?.plus(1) ?: 1
                    )
                }
                // The history list is read, appended and assigned back through the setter.
                val history = settings.measurementPrefs.measHistory
                history.add(node.locator.toStringWithIds())
                settings.measurementPrefs.measHistory = history
                message.postValue(context.getString(R.string.saved_to_file) + " " + node.locator.rootName)
                // Results are cleared only after the write and bookkeeping succeed; a failed save
                // keeps them.
                results.postValue(OxltsData())
            } catch (e: Exception) {
                message.postValue(context.getString(R.string.error) + " " + e.message)
            } finally {
                progress.postValue(Pair(false, ""))
            }
        }
    }

    /**
     * True at once when the local service has a provider; otherwise remounts the saved local path,
     * returning false when it does not parse or is not a directory.
     */
    fun ensureStorageAccess(): Boolean {
        val service = servicesContainer.getService("com-optixsoft-filesystem-local")
        if (service.provider != null) return true
        val doc = parseDocumentUri(settings.connectionStore.localPath)
        if (doc == null || !doc.isDirectory()) return false
        service.mount(doc)
        return true
    }

    /**
     * Sends the index to the meter first, then mirrors it in modeIndex; does nothing without a
     * meter.
     */
    fun setMode(index: Int) {
        if (powermeter != null) {
            powermeter!!.setMode(index)
            modeIndex.value = index
        }
    }

    /**
     * The last reading becomes this meter's reference; later relative readings and table rows
     * subtract it. Returns false when there is no reading yet.
     */
    fun saveCalibration(): Boolean {
        if (lastMeasurement == null) return false
        val name = powermeter!!.name
        settings.measurementPrefs.setSerialValue(name, lastMeasurement!!.value())
        return true
    }

    /**
     * Adds one row for the last reading at the selected wavelength. Absolute mode puts the dBm
     * value in `losses` and leaves `power` null; relative mode puts reading minus reference in
     * `power` (-12.5 - (-3.0) = -9.5) and the reference in `losses`.
     */
    fun saveToTable() {
        if (lastMeasurement != null && powermeter != null && powermeter!!.isAutoFill) {
            // wavelengthIndex is set in applyDevice(), so it is non-null once a device is applied.
            val wavelength = powermeter!!.wavelengthOptions()[wavelengthIndex.value!!]
            var losses: String? = null
            var power: String? = null
            if (absoluteMode.value == true) {
                losses = unitFormatter.formatDbmValue(lastMeasurement!!.value())
            } else {
                val reference = settings.measurementPrefs.getSerialValue(powermeter!!.name)
                power = unitFormatter.formatDbValue(lastMeasurement!!.value() - reference)
                losses = unitFormatter.formatDbmValue(reference)
            }
            val table = MeasurementTable.Companion(null).create(Date(), wavelength, "ab", power, losses)
            val current = results.value!!
            current.tables.add(table)
            // Assigning the same object back makes observers fire; adding to the list alone does
            // not notify them.
            results.value = current
            message.setValue(context.getString(R.string.result_have_been_added_to_table))
        }
    }

    fun setWavelength(index: Int) {
        if (powermeter != null) {
            powermeter!!.setWavelength(index)
            wavelengthIndex.value = index
        }
    }

    /**
     * The progress indicator covers the whole attempt, from closing the old meter to posting the
     * outcome.
     */
    fun tryConnectBluetooth(address: String) {
        viewModelScope.launch(Dispatchers.IO) {
            progress.postValue(Pair(true, context.getString(R.string.connection)))
            closeMeter()
            powermeter = BluetoothPowermeter(context, address)
            val meter = powermeter
            if (meter != null) {
                // Unlike the USB path, the connection state is read here on the IO thread and only
                // the result is posted.
                val connected = meter.isConnected
                mainHandler.post {
                    if (connected) {
                        applyDevice(meter)
                    } else {
                        disconnect()
                    }
                }
            }
            progress.postValue(Pair(false, ""))
        }
    }

    fun onDeviceAttached() = connectFirstUsb()

    /**
     * Asks permission for the first listed device only; the meter is then opened from the
     * monitor's onConnect callback. With no devices nothing happens.
     */
    fun connectFirstUsb() {
        val devices = usbMonitor.devices()
        if (devices.size > 0) {
            usbMonitor.requestPermission(devices[0])
        }
    }

    /**
     * Takes effect on the next polled reading, as showMeasurement() reads absoluteMode each time.
     */
    fun setAbsoluteMode(enabled: Boolean) {
        absoluteMode.value = enabled
    }

    fun reset() {
        disconnect()
    }

    /**
     * Stops the USB monitor first, then closes the meter, which also ends the poll loop at its
     * next check.
     */
    override fun onCleared() {
        usbMonitor.stop()
        closeMeter()
        super.onCleared()
    }

    /**
     * Downloads the meter's stored results, keeps entries between start and end, and appends them
     * to results. Progress is always switched off in finally.
     */
    fun downloadResult(start: Long, end: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                progress.postValue(Pair(true, context.getString(R.string.progress)))
                // Under the lock so the download cannot overlap a poll read; with no meter the
                // parser receives an empty string.
                val data: String = synchronized(lock) {
                    powermeter?.resultsDownload() ?: ""
                }
                val oltsData = OxltsData.parser.parse(data, start, end)
                // Only entries without a date get the fixed date; dated entries keep their own.
                if (settings.measurementPrefs.isFixDateEnabled) {
                    for (table in oltsData.tables) {
                        if (table.dateTime == null) {
                            table.dateTime = settings.measurementPrefs.fixedDate
                        }
                    }
                    for (sweepTable in oltsData.sweepTables) {
                        if (sweepTable.date == null) {
                            sweepTable.date = settings.measurementPrefs.fixedDate
                        }
                    }
                }
                // Only the downloaded batch is sorted; it is appended after the rows already in
                // results, which keep their order.
                oltsData.tables = oltsData.tables.sortedWith(ResultTimeComparator()).toMutableList()
                oltsData.sweepTables = oltsData.sweepTables.sortedWith(ResultLengthComparator()).toMutableList()
                val currentData = results.value!!
                currentData.tables.addAll(oltsData.tables)
                currentData.sweepTables.addAll(oltsData.sweepTables)
                results.postValue(currentData)
                message.postValue(context.getString(R.string.results_have_been_added_to_table))
            } catch (e: Exception) {
                message.postValue(context.getString(R.string.error))
            } finally {
                progress.postValue(Pair(false, ""))
            }
        }
    }

    /**
     * Orders sweep tables by date; compareValues places null dates first.
     */
    class ResultLengthComparator : Comparator<SweepTable> {
        override fun compare(a: SweepTable, b: SweepTable): Int {
            return compareValues(a.date, b.date)
        }
    }

    /**
     * Orders measurement tables by dateTime, with null dates first.
     */
    class ResultTimeComparator : Comparator<MeasurementTable> {
        override fun compare(a: MeasurementTable, b: MeasurementTable): Int {
            return compareValues(a.dateTime, b.dateTime)
        }
    }
}
