package app.measure

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.Parcelable
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.lantavia.model.OltsDocumentRecord
import com.selnovio.oltsapp.ui.olts.history.OltsHistoryActivity
import com.selnovio.oltsapp.ui.olts.measure.settings.OltsPreferencesActivity
import app.units.UnitFormatter
import app.uri.SchemedPath
import com.selnovio.oltsapp.R
import externalstorage.ExternalStorageProvider
import filesystem.DocumentKinds
import filesystem.FileSystemService
import filesystem.FileTypeRegistry
import filesystem.local.LocalFilesystem
import navigation.Navigator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import scan.ScanViewModel
import settings.SettingsProvider
import settings.SettingsRepository
import java.io.File
import java.util.Locale

/**
 * The measurement screens as the app joins them: the two tabs in one activity on its shared view
 * model, with the simulated meter of stubs/meter and the documents provider of stubs/externalstorage.
 */
@RunWith(RobolectricTestRunner::class)
class MeasureScreensTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var settings: SettingsProvider
    private lateinit var docs: File
    private lateinit var services: FileSystemService

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        System.setProperty("meter.input", File(javaClass.getResource("/meter/meter.json")!!.toURI()).path)
        docs = temp.newFolder("Documents")
        ExternalStorageProvider.register(temp.root)
        settings = SettingsRepository(app)
        // The local storage root the user chose earlier; the save re-mounts it.
        settings.connectionStore.localPath = ExternalStorageProvider.treeUri("Documents").toString()
        val registry = FileTypeRegistry()
        registry.register("oxlts", DocumentKinds.oxltsType)
        services = FileSystemService()
        services.register("com-optixsoft-filesystem-local", LocalFilesystem(app, registry))
        val formatter = UnitFormatter(app, Locale.US)
        stopKoin() // App has started its own
        startKoin {
            modules(listOf(module {
                single<Context> { app }
                single { settings }
                single { formatter }
                single { services }
                viewModel { OltsMeasureViewModel(get(), get(), get(), get()) }
                viewModel { ScanViewModel(get(), get(), get()) }
            }))
        }
    }

    private val models = mutableListOf<OltsMeasureViewModel>()

    @After
    fun tearDown() {
        // the simulated meter is one for the whole run: let go of it
        models.forEach { it.reset() }
        stopKoin()
    }

    private fun host(vararg fragments: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val transaction = activity.supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f -> transaction.add(android.R.id.content, f, "f$i") }
        transaction.commitNow()
        return activity
    }

    /** Lets the main looper run the background work's posts until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun attachMeter() {
        val bulk = UsbInterface(0, 0, null, 255, 0, 0)
        bulk.setEndpoints(arrayOf<Parcelable>(UsbEndpoint(0x81, 2, 64, 0), UsbEndpoint(0x01, 2, 64, 0)))
        val configuration = UsbConfiguration(1, null, 0, 50)
        configuration.setInterfaces(arrayOf<Parcelable>(bulk))
        val meter = UsbDevice.Builder("/dev/bus/usb/001/002", 1240, 10, 0, 0, 0, "Selnovio", "FX87", "1.0",
            arrayOf(configuration), "1", false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String) = "1"
            })
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(meter, true)
    }

    private fun text(activity: AppCompatActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Connects the stand-in meter from the live tab and switches it to 1550 nm (a steady -14.25 dBm). */
    private fun connect(activity: AppCompatActivity, overBluetooth: Boolean = false, unit: String = "dB") {
        models.add(activity.getViewModel())
        if (overBluetooth) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
            activity.findViewById<Button>(R.id.connectBluetoothButton).performClick()
            val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
            // an address the adapter has no name for: the meter was never discovered
            editIn(ask.window!!.decorView)!!.setText("00:1A:7D:DA:71:11")
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        } else {
            attachMeter()
            activity.findViewById<Button>(R.id.connectUsbButton).performClick()
        }
        waitFor("the meter") { text(activity, R.id.deviceSerialText) == "FX87-00042" }
        activity.findViewById<Spinner>(R.id.lengthSpinner).setSelection(1)
        waitFor("the 1550 nm reading") { text(activity, R.id.powerText) == "-14.25 $unit" }
    }

    private fun editIn(view: android.view.View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun tabsShowTheMetersReadingAddItToTheResultsAndOpenHistoryAndSettings() {
        val activity = host(MeasureTabsFragment.newInstance())
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Disconnected", text(activity, R.id.connectionText))
        connect(activity)
        assertEquals("Connected", text(activity, R.id.connectionText))
        assertEquals("FX87", text(activity, R.id.deviceNameText))
        // the live tab's add goes to the results tab, and the host shows the outcome
        activity.findViewById<Button>(R.id.addToTableButton).performClick()
        assertEquals("Result has been added to the table", ShadowToast.getTextOfLatestToast())
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        val tables = activity.findViewById<ExpandableListView>(R.id.tableList)
        assertEquals(1, tables.expandableListAdapter.groupCount)
        val row = tables.expandableListAdapter.getChildView(0, 0, false, null, tables)
        assertEquals("1550 nm", row.findViewById<TextView>(R.id.abWavelengthText).text.toString())
        assertEquals("-14.25 dB", row.findViewById<TextView>(R.id.abValueText).text.toString())

        val menu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.history, 0)
        assertEquals("com.selnovio.oltsapp.ui.olts.history.OltsHistoryActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        menu.performIdentifierAction(R.id.setting, 0)
        assertEquals("com.selnovio.oltsapp.ui.olts.measure.settings.OltsPreferencesActivity", shadowOf(activity).nextStartedActivity.component!!.className)

        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<Button>(R.id.disconnectButton).performClick()
        waitFor("the disconnection") { text(activity, R.id.connectionText) == "Disconnected" }
        assertFalse(activity.findViewById<Button>(R.id.addToTableButton).isEnabled)
    }

    @Test
    fun thresholdStoredOnTheSettingsScreenColoursTheAbsoluteReading() {
        val settingsScreen = Robolectric.buildActivity(OltsPreferencesActivity::class.java).setup().get()
        val prefs = settingsScreen.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat
        // the user edits the maximum in its dialog
        prefs.findPreference<EditTextPreference>(app.getString(R.string.key_olts_threshold_max))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = prefs.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        editor.dialog!!.findViewById<EditText>(android.R.id.edit).setText("-20")
        (editor.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-20f, settings.measurementPrefs.thresholdMax!!, 0f)
        // date and number naming exclude each other
        prefs.findPreference<SwitchPreference>(app.getString(R.string.key_olts_naming_date_enable))!!.performClick()
        assertTrue(prefs.findPreference<SwitchPreference>(app.getString(R.string.key_olts_naming_number_enable))!!.isChecked)

        val activity = host(MeasureLiveFragment.newInstance())
        // this time the meter is reached over Bluetooth, by its address, in relative mode
        connect(activity, overBluetooth = true)
        assertEquals("00:1A:7D:DA:71:11", text(activity, R.id.deviceNameText))
        activity.findViewById<Button>(R.id.setReferenceButton).performClick()
        assertEquals(-14.25f, settings.measurementPrefs.getSerialValue("00:1A:7D:DA:71:11"), 0f)
        waitFor("the reading against the reference") { text(activity, R.id.powerText) == "0.00 dB" }
        activity.findViewById<Switch>(R.id.absoluteSwitch).performClick()
        waitFor("the absolute reading") { text(activity, R.id.powerText) == "-14.25 dBm" }
        // -14.25 dBm lies above the stored maximum of -20 dBm
        assertEquals(Color.RED, activity.findViewById<TextView>(R.id.powerText).currentTextColor)
        assertEquals("", text(activity, R.id.referenceText))
    }

    @Test
    fun resultsTabDownloadsTheMetersStoredResultsOfTheChosenDays() {
        val activity = host(MeasureLiveFragment.newInstance(), MeasureTableResultsFragment.newInstance())
        val download = activity.findViewById<Button>(R.id.downloadButton)
        assertFalse(download.isShown)
        connect(activity)
        download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<android.widget.DatePicker>(R.id.fromDatePicker)!!.updateDate(2024, 2, 1)
        dialog.findViewById<android.widget.DatePicker>(R.id.toDatePicker)!!.updateDate(2024, 2, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = activity.findViewById<ExpandableListView>(R.id.tableList)
        val tables = list.expandableListAdapter
        waitFor("the download") { tables.groupCount > 0 }
        // the day's table and the undated one, oldest first
        assertEquals(2, tables.groupCount)
        val label = tables.getGroupView(1, false, null, list).findViewById<TextView>(R.id.tableLabelText)
        assertTrue(label.text.toString(), label.text.startsWith("first"))
    }

    /** Saves through the dialog; gives the location it showed. */
    private fun saveAs(activity: AppCompatActivity, name: String?): String {
        activity.findViewById<Button>(R.id.saveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("CreateFileDialog") as DialogFragment
        val form = dialog.dialog as AlertDialog
        assertEquals("FX87-00042", form.findViewById<EditText>(R.id.serialNumber)!!.text.toString())
        if (name != null) form.findViewById<EditText>(R.id.fileName)!!.setText(name)
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return form.findViewById<EditText>(R.id.location)!!.text.toString()
    }

    @Test
    fun saveWritesTheResultFileThatHistoryListsAndOpens() {
        settings.measurementPrefs.setNamingNumber(7)
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.key_olts_naming_date_enable), false).commit()
        val activity = host(MeasureLiveFragment.newInstance(), MeasureTableResultsFragment.newInstance())
        connect(activity)
        activity.findViewById<Button>(R.id.addToTableButton).performClick()
        // the folder chosen earlier in the dialog
        val local = services.getService("com-optixsoft-filesystem-local")
        local.mount(androidx.documentfile.provider.DocumentFile.fromTreeUri(app, ExternalStorageProvider.treeUri("Documents"))!!)
        val folder = local.rootNode.root.createFolder("Results")
        settings.measurementPrefs.setMeasPath(folder.locator.toJson())

        assertEquals("Local files: " + folder.locator.path, saveAs(activity, null))
        val file = File(docs, "Results/OLTS7.oxlts")
        waitFor("the saved file") { file.exists() && settings.measurementPrefs.measHistory.isNotEmpty() }
        val saved = JSONObject(file.readText())
        assertEquals("FX87-00042", saved.getString("deviceSerialNumber"))
        assertEquals(-14.25, saved.getJSONArray("tables").getJSONObject(0).getJSONObject("rows")
            .getJSONObject("1550").getJSONObject("ab").getDouble("insertionLossdB"), 0.0)
        assertEquals(8, settings.measurementPrefs.namingNumber)

        val history = Robolectric.buildActivity(OltsHistoryActivity::class.java).setup().get()
        val list = history.findViewById<ListView>(R.id.historyList)
        assertEquals(1, list.adapter.count)
        list.performItemClick(null, 0, 0)
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(Navigator.DOCUMENT_ACTIVITY, opened.component!!.className)
        val record = opened.getSerializableExtra(Navigator.EXTRA_DOCUMENT_EVENT) as OltsDocumentRecord
        assertEquals("OLTS7", record.name)
        assertEquals(SchemedPath.fromJson(settings.measurementPrefs.measHistory[0]).path, record.locator.path)
    }

    @Test
    fun saveWithAnEmptyFileNameReportsTheErrorAndKeepsTheTables() {
        val activity = host(MeasureLiveFragment.newInstance(), MeasureTableResultsFragment.newInstance())
        connect(activity)
        activity.findViewById<Button>(R.id.addToTableButton).performClick()
        val tab = activity.supportFragmentManager.findFragmentByTag("f1") as MeasureTableResultsFragment
        val model = tab.getSharedViewModel<OltsMeasureViewModel>()

        saveAs(activity, "")
        waitFor("the error") { model.message.value?.startsWith("Error") == true }
        assertEquals("Error wrong name", model.message.value)
        assertEquals(0, docs.list()!!.size)
        assertEquals(1, model.results.value!!.tables.size)
        assertTrue(settings.measurementPrefs.measHistory.isEmpty())
    }
}
