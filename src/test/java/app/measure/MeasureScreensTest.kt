/*
 * Exercises the measurement tabs through MainActivity. Each test opens the drawer item, connects a
 * simulated power meter over USB or Bluetooth with connect(), and checks the live tab, the results
 * tab, the save dialog and the history and settings screens they start. The settings object is
 * taken from the same Koin graph the app builds, so values written by a test are the ones the
 * screens read, and what the screens store can be asserted on it. Each view model that connect()
 * touches is recorded in models so tearDown can reset it before Koin stops. Work that finishes on
 * background threads is awaited by idling the main looper in waitFor.
 */
package app.measure

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.connection.PowermeterDriversTest
import app.lantavia.model.OltsDocumentRecord
import com.selnovio.oltsapp.ui.MainActivity
import com.selnovio.oltsapp.ui.MainActivityTest
import com.selnovio.oltsapp.ui.olts.history.OltsHistoryActivity
import com.selnovio.oltsapp.ui.olts.measure.settings.OltsPreferencesActivity
import app.uri.SchemedPath
import com.selnovio.powermeter.FXSeriesPowerMeter.OpmEngine
import com.selnovio.oltsapp.R
import externalstorage.ExternalStorageProvider
import filesystem.FileSystemService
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
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import settings.SettingsProvider
import java.io.File

/**
 * The measurement screens as the app joins them: MainActivity's drawer opens the two tabs on their
 * shared view model from App's own Koin, and the tabs' toolbar opens history and settings; with the
 * simulated meter of stubs/meter and the documents provider of stubs/externalstorage.
 */
@RunWith(RobolectricTestRunner::class)
class MeasureScreensTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var settings: SettingsProvider
    private lateinit var docs: File

    @Before
    fun setUp() {
        MainActivityTest.prepareHost(app)
        docs = temp.newFolder("Documents")
        ExternalStorageProvider.register(temp.root)
        settings = GlobalContext.get().koin.get() // the app's own, as App's Koin makes it
        // The local storage root the user chose earlier; the save re-mounts it.
        settings.connectionStore.localPath = ExternalStorageProvider.treeUri("Documents").toString()
    }

    /**
     * Filled only by connect(), which adds each model before connecting, so tearDown resets it
     * even when a wait in connect fails.
     */
    private val models = mutableListOf<OltsMeasureViewModel>()

    @After
    fun tearDown() {
        // the simulated meter is one for the whole run: let go of it
        models.forEach { it.reset() }
        stopKoin()
    }

    /** Starts the app and opens the measurement screen from the drawer. */
    private fun measure(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the drawer item R.id.olts, which puts the MeasureTabsFragment on screen that
        // screen() casts to.
        MainActivityTest.open(activity, R.id.olts)
        return activity
    }

    /**
     * Throws ClassCastException if the drawer shows any other screen.
     */
    private fun screen(activity: MainActivity) = MainActivityTest.screen(activity) as MeasureTabsFragment

    /** Picks an item of the measurement toolbar's menu; gives the intent of the activity it started. */
    private fun menu(activity: MainActivity, item: Int): Intent {
        // Each call takes the started intent off Robolectric's queue, so successive calls yield
        // the intents in the order they were started.
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
        return shadowOf(activity).nextStartedActivity
    }

    /** Lets the main looper run the background work's posts until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, 10 s from now, checked after each idle, so a condition
        // met on the last idle still passes.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Connects the stand-in meter from the live tab and switches it to 1550 nm (a steady -14.25 dBm). */
    private fun connect(activity: MainActivity, overBluetooth: Boolean = false, unit: String = "dB") {
        // Recorded before connecting so the model is reset in tearDown whatever happens next.
        models.add(screen(activity).viewModel)
        if (overBluetooth) {
            // Granted before the click, since the Bluetooth connect path asks for
            // BLUETOOTH_CONNECT.
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
            activity.findViewById<Button>(R.id.connectBluetoothButton).performClick()
            // The button asks for an address in an AlertDialog; editIn finds its text field by
            // walking the dialog's view tree.
            val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
            // an address the adapter has no name for: the meter was never discovered
            editIn(ask.window!!.decorView)!!.setText("00:1A:7D:DA:71:11")
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        } else {
            // addOrUpdateUsbDevice with true also grants the app permission for the device, so the
            // connect click needs no prompt.
            val meter = PowermeterDriversTest.device("/dev/bus/usb/001/002", 1240, 10)
            shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(meter, true)
            activity.findViewById<Button>(R.id.connectUsbButton).performClick()
        }
        // The serial appears only once the meter has answered, which marks the connection as done.
        waitFor("the meter") { text(activity, R.id.deviceSerialText) == "FX87-00042" }
        // Item 1 of the spinner selects the second wavelength; the reading is awaited because the
        // meter's work posts it, not the selection.
        activity.findViewById<Spinner>(R.id.lengthSpinner).setSelection(1)
        // The text is value, space, unit; no caller passes another unit, so every caller waits for
        // a dB reading.
        waitFor("the 1550 nm reading") { text(activity, R.id.powerText) == "-14.25 $unit" }
    }

    /**
     * Depth-first search for the first EditText; returns null when the tree holds none, which the
     * caller's !! turns into a failure.
     */
    private fun editIn(view: android.view.View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun tabsShowTheMetersReadingAddItToTheResultsAndOpenHistoryAndSettings() {
        val activity = measure()
        // Idles so the pager and its adapter are attached before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // Two tabs: the live reading at index 0 and the results at index 1.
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
        // A null convertView makes the adapter inflate a fresh row, so the texts come from binding
        // alone.
        val row = tables.expandableListAdapter.getChildView(0, 0, false, null, tables)
        assertEquals("1550 nm", row.findViewById<TextView>(R.id.abWavelengthText).text.toString())
        assertEquals("-14.25 dB", row.findViewById<TextView>(R.id.abValueText).text.toString())

        // Only the target class is checked; neither activity is built here.
        assertEquals("com.selnovio.oltsapp.ui.olts.history.OltsHistoryActivity", menu(activity, R.id.history).component!!.className)
        assertEquals("com.selnovio.oltsapp.ui.olts.measure.settings.OltsPreferencesActivity", menu(activity, R.id.setting).component!!.className)

        // Goes back to tab 0 and idles so the buttons clicked are the live tab's.
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<Button>(R.id.disconnectButton).performClick()
        waitFor("the disconnection") { text(activity, R.id.connectionText) == "Disconnected" }
        // Add is disabled again once no meter is connected.
        assertFalse(activity.findViewById<Button>(R.id.addToTableButton).isEnabled)
    }

    @Test
    fun thresholdStoredOnTheSettingsScreenColoursTheAbsoluteReading() {
        val activity = measure()
        // Built from the intent the settings item queued, with whatever extras the tabs put on it.
        val settingsScreen = Robolectric.buildActivity(OltsPreferencesActivity::class.java, menu(activity, R.id.setting)).setup().get()
        val prefs = settingsScreen.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat
        // the user edits the maximum in its dialog
        prefs.findPreference<EditTextPreference>(app.getString(R.string.key_olts_threshold_max))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one DialogFragment, the preference's editor, is in the
        // preference fragment's parent manager.
        val editor = prefs.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        editor.dialog!!.findViewById<EditText>(android.R.id.edit).setText("-20")
        (editor.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The typed text is stored as a Float; "-20" comes back as -20f, compared with zero
        // tolerance.
        assertEquals(-20f, settings.measurementPrefs.thresholdMax!!, 0f)
        // date and number naming exclude each other
        prefs.findPreference<SwitchPreference>(app.getString(R.string.key_olts_naming_date_enable))!!.performClick()
        assertTrue(prefs.findPreference<SwitchPreference>(app.getString(R.string.key_olts_naming_number_enable))!!.isChecked)

        // back on the measurement screen the meter is reached over Bluetooth this time, by its address, in relative mode
        connect(activity, overBluetooth = true)
        assertEquals("00:1A:7D:DA:71:11", text(activity, R.id.deviceNameText))
        // The reference is stored per device under the name the live tab shows, here the Bluetooth
        // address typed in the dialog.
        activity.findViewById<Button>(R.id.setReferenceButton).performClick()
        assertEquals(-14.25f, settings.measurementPrefs.getSerialValue("00:1A:7D:DA:71:11"), 0f)
        // Relative reading is power minus reference: -14.25 - (-14.25) = 0.00 dB, while levelText
        // keeps the absolute -14.25 dBm.
        waitFor("the reading against the reference") { text(activity, R.id.powerText) == "0.00 dB" }
        assertEquals("-14.25 dBm", text(activity, R.id.levelText))
        // Absolute mode shows dBm and clears the reference text, as the last two assertions check.
        activity.findViewById<Switch>(R.id.absoluteSwitch).performClick()
        waitFor("the absolute reading") { text(activity, R.id.powerText) == "-14.25 dBm" }
        // -14.25 dBm lies above the stored maximum of -20 dBm
        assertEquals(Color.RED, activity.findViewById<TextView>(R.id.powerText).currentTextColor)
        assertEquals("", text(activity, R.id.referenceText))
    }

    @Test
    fun resultsTabDownloadsTheMetersStoredResultsOfTheChosenDays() {
        val activity = measure()
        val download = activity.findViewById<Button>(R.id.downloadButton)
        // The download button stays hidden until a meter is connected.
        assertFalse(download.isShown)
        connect(activity)
        download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months are zero-based; from and to are set to the same day, so only that one
        // day is asked for.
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
        // a sweep row recycled for a channel without a reference shows no stale loss
        val sweeps = activity.findViewById<ExpandableListView>(R.id.sweepTableList)
        val row = sweeps.expandableListAdapter.getChildView(0, 0, false, null, sweeps)
        assertEquals("3.5", row.findViewById<TextView>(R.id.lossText).text.toString())
        // The same row is passed back as convertView for child 1, so the adapter binds into it and
        // lossText must be overwritten, not kept at 3.5.
        sweeps.expandableListAdapter.getChildView(0, 1, true, row, sweeps)
        assertEquals("n/a", row.findViewById<TextView>(R.id.lossText).text.toString())

        // leaving the screen for good, as the activity's destroy does, lets go of the meter and of USB
        activity.viewModelStore.clear()
        // The meter engine's static state is released, so the next test's connect starts from an
        // uninitialised meter.
        assertFalse(OpmEngine.isInitPowerMeter())
        // No receiver for USB detach remains registered on the application.
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(UsbManager.ACTION_USB_DEVICE_DETACHED) })
    }

    /** Saves through the dialog; gives the location it showed. */
    private fun saveAs(activity: MainActivity, name: String?): String {
        activity.findViewById<Button>(R.id.saveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the results tab shows it in the tabs' own fragment manager
        val dialog = screen(activity).childFragmentManager.findFragmentByTag("CreateFileDialog") as DialogFragment
        val form = dialog.dialog as AlertDialog
        // The form is prefilled with the connected meter's serial.
        assertEquals("FX87-00042", form.findViewById<EditText>(R.id.serialNumber)!!.text.toString())
        // null keeps the proposed name; an empty string blanks it for the error case.
        if (name != null) form.findViewById<EditText>(R.id.fileName)!!.setText(name)
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Read after the positive click; the field still holds the location the dialog showed.
        return form.findViewById<EditText>(R.id.location)!!.text.toString()
    }

    @Test
    fun saveWritesTheResultFileThatHistoryListsAndOpens() {
        // Counter 7 with date naming off makes the proposed name OLTS7, and a successful save then
        // advances the counter to 8.
        settings.measurementPrefs.setNamingNumber(7)
        // commit writes synchronously, so the flag is set before the screen is built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.key_olts_naming_date_enable), false).commit()
        val activity = measure()
        connect(activity)
        activity.findViewById<Button>(R.id.addToTableButton).performClick()
        // the folder chosen earlier in the dialog, in the app's own local storage
        val local = GlobalContext.get().koin.get<FileSystemService>().getService("com-optixsoft-filesystem-local")
        local.mount(androidx.documentfile.provider.DocumentFile.fromTreeUri(app, ExternalStorageProvider.treeUri("Documents"))!!)
        val folder = local.rootNode.root.createFolder("Results")
        // Stored as the folder locator's JSON, which the dialog shows as "Local files: " plus the
        // locator's path.
        settings.measurementPrefs.setMeasPath(folder.locator.toJson())

        assertEquals("Local files: " + folder.locator.path, saveAs(activity, null))
        val file = File(docs, "Results/OLTS7.oxlts")
        // The file and the history entry are both written in the background, so waiting for the
        // file alone could still find an empty history.
        waitFor("the saved file") { file.exists() && settings.measurementPrefs.measHistory.isNotEmpty() }
        val saved = JSONObject(file.readText())
        assertEquals("FX87-00042", saved.getString("deviceSerialNumber"))
        // Rows are keyed by wavelength, then direction; the stored loss is the -14.25 reading
        // added to the table.
        assertEquals(-14.25, saved.getJSONArray("tables").getJSONObject(0).getJSONObject("rows")
            .getJSONObject("1550").getJSONObject("ab").getDouble("insertionLossdB"), 0.0)
        assertEquals(8, settings.measurementPrefs.namingNumber)

        val history = Robolectric.buildActivity(OltsHistoryActivity::class.java, menu(activity, R.id.history)).setup().get()
        val list = history.findViewById<ListView>(R.id.historyList)
        assertEquals(1, list.adapter.count)
        // Clicking the only entry starts the document screen with the record as a Serializable
        // extra.
        list.performItemClick(null, 0, 0)
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(Navigator.DOCUMENT_ACTIVITY, opened.component!!.className)
        val record = opened.getSerializableExtra(Navigator.EXTRA_DOCUMENT_EVENT) as OltsDocumentRecord
        assertEquals("OLTS7", record.name)
        // The record's path equals the path in the first history entry, which is stored as locator
        // JSON.
        assertEquals(SchemedPath.fromJson(settings.measurementPrefs.measHistory[0]).path, record.locator.path)
    }

    @Test
    fun saveWithAnEmptyFileNameReportsTheErrorAndKeepsTheTables() {
        val activity = measure()
        connect(activity)
        activity.findViewById<Button>(R.id.addToTableButton).performClick()
        val model = screen(activity).viewModel

        // An empty name is typed over the proposed one before the positive click.
        saveAs(activity, "")
        // the tabs screen shows the model's message as a toast
        waitFor("the error") { ShadowToast.getTextOfLatestToast()?.startsWith("Error") == true }
        assertEquals("Error wrong name", ShadowToast.getTextOfLatestToast())
        // Nothing at all is written under Documents.
        assertEquals(0, docs.list()!!.size)
        assertEquals(1, model.results.value!!.tables.size)
        assertTrue(settings.measurementPrefs.measHistory.isEmpty())
    }
}
