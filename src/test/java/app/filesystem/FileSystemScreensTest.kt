/*
 * Drives the app's file browser and storage settings screens under Robolectric, with the app's
 * Koin singletons and a temporary folder registered as the documents provider's storage. Tests
 * write settings through SettingsRepository before startApp so that the activity reads them when
 * it starts. They then click views and pick popup items, and wait with idleUntil, which idles the
 * main looper while background work finishes. The companion's row helpers measure and lay out a
 * RecyclerView so that its children exist to read and tap; other screen tests call them too.
 * tearDown logs out of the cloud service, disconnects the R-Server connection and stops Koin, so
 * that the next test's application can start Koin again.
 */
package app.filesystem

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.LoginPasswordDialog
import app.dialogs.RServerEditDialog
import app.dialogs.ServerEditDialog
import app.lantavia.connection.ServerConnection
import app.lantavia.model.OltsDocumentRecord
import cloudserver.CloudServer
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.MainActivity
import com.selnovio.oltsapp.ui.MainActivityTest
import com.selnovio.oltsapp.ui.filesystem.setting.FileSystemSettingActivity
import externalstorage.ExternalStorageProvider
import filesystem.FileSystemService
import java.io.File
import navigation.Navigator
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
import rserver.RServer
import settings.SettingsRepository

/**
 * The data sources screen and the storage settings screen, on the stand-ins, reached from MainActivity
 * through the app's own DI: the settings a user would have stored are written before the first screen.
 */
@RunWith(RobolectricTestRunner::class)
class FileSystemScreensTest {

    /**
     * The folder holds the documents provider's files and the R-Server's folder. JUnit deletes it
     * after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The settings are written through the same repository that the app reads. Values set here
     * before startApp are therefore what the screens show.
     */
    private val settings = SettingsRepository(app)

    /** The app's own singles, from the Koin that App started. */
    private val services get() = GlobalContext.get().koin.get<FileSystemService>()
    /**
     * These are getters rather than stored values, so each access looks the singleton up in Koin.
     * Nothing is fetched when the test object is constructed, which happens before the app has
     * started Koin.
     */
    private val cloud get() = services.getService("cloudapi")
    private val connection get() = GlobalContext.get().koin.get<ServerConnection>()

    @Before
    fun setUp() {
        MainActivityTest.prepareHost(app)
    }

    @After
    fun tearDown() {
        // tearDown reads both getters before stopKoin, because the lookups need Koin to be
        // running.
        cloud.logout()
        connection.disconnect()
        stopKoin()
    }

    /**
     * The loop polls up to 500 times with a 20 ms sleep, so it waits about 10 seconds plus idle
     * time. Each round idles the main looper so that results posted from background threads are
     * delivered. If the condition never holds, it throws.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The app as it starts: MainActivity on the data sources screen. */
    private fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The storage settings screen, from the browser's toolbar. */
    private fun openSettings(main: MainActivity): AppCompatActivity {
        toolbarAction(main, R.id.settings)
        // The toolbar action only records the started intent, because Robolectric does not launch
        // it. The settings activity is therefore built here from that recorded intent.
        return Robolectric.buildActivity(FileSystemSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The browser's rows, shared with the other screen tests that go through the data sources screen. */
    companion object {
        fun rowNames(activity: AppCompatActivity) = rowNames(activity.findViewById<RecyclerView>(R.id.recycler))

        private fun rowNames(list: RecyclerView): List<String> {
            // Measuring and laying out at a fixed 480 by 800 makes the RecyclerView create
            // children for the rows that fit. The short lists in these tests fit, so childCount
            // covers every row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            // Each child's nodeName text is read in child order, which is the on-screen order.
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.nodeName).text.toString() }
        }

        fun tapRow(activity: AppCompatActivity, name: String) {
            rowView(activity, name).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        private fun rowView(activity: AppCompatActivity, name: String): View {
            // The name's index among the rows is also its child index, because rowNames reads the
            // same laid-out children. A missing name fails the assertion with the name in its
            // message.
            val index = rowNames(activity).indexOf(name)
            assertTrue("$name is listed", index >= 0)
            return activity.findViewById<RecyclerView>(R.id.recycler).getChildAt(index)
        }
    }

    /** Picks an item of a row's popup menu. */
    private fun rowMenu(activity: AppCompatActivity, name: String, itemId: Int) {
        pickPopupItem(rowView(activity, name).findViewById(R.id.nodeMenu), itemId)
    }

    /** Opens the popup menu of a button and picks an item. */
    private fun pickPopupItem(button: View, itemId: Int) {
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // latestPopupWindow is the last popup shown, so the click above must have opened it. The
        // !! fails the test if its content holds no ListView.
        val list = findList(shadowOf(app).latestPopupWindow.contentView)!!
        // Items are matched by menu item id rather than by position, so the order of the menu does
        // not matter. first throws NoSuchElementException if the id is absent.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
        list.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The search is depth-first and returns the first ListView found, or null if the tree has
     * none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The cast and the !! fail the test if no fragment has the tag or if its dialog has not been
     * created yet.
     */
    private fun dialog(activity: AppCompatActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    private fun press(dialog: android.app.Dialog, button: Int) {
        // Dialogs here may be the AppCompat or the platform AlertDialog, so both types are tried.
        // button takes a DialogInterface.BUTTON_* value.
        if (dialog is AlertDialog) dialog.getButton(button).performClick() else (dialog as android.app.AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toolbarAction(activity: AppCompatActivity, itemId: Int) {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Asserting visibility first makes the test fail when the screen would not offer this
        // action to a user.
        assertTrue(menu.findItem(itemId).isVisible)
        menu.performIdentifierAction(itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The local storage on the documents-provider stand-in: Documents/runs holds a result, a report and a text file. */
    private fun documents(): File {
        // register points the documents provider at the temporary folder. The tree then holds
        // Documents/runs with three files and an empty Documents/zeta.
        ExternalStorageProvider.register(folder.root)
        val runs = File(folder.root, "Documents/runs").apply { mkdirs() }
        File(runs, "a.oxlts").writeText("{}")
        File(runs, "b.pdf").writeText("%PDF")
        File(runs, "notes.txt").writeText("x")
        File(folder.root, "Documents/zeta").mkdirs()
        return File(folder.root, "Documents")
    }

    /** The browser inside the local storage, its folder chosen earlier. */
    private fun openLocal(): MainActivity {
        // The tree URI is stored before the app starts, so tapping "Local files" lists the folder
        // directly. The next test shows that without this value the root folder dialog appears
        // instead.
        settings.connectionStore.localPath = ExternalStorageProvider.treeUri("Documents").toString()
        val activity = startApp()
        tapRow(activity, "Local files")
        idleUntil { rowNames(activity) == listOf("runs", "zeta") }
        return activity
    }

    /**
     * The cast fails if the activity's current screen is not the browser fragment.
     */
    private fun browserFragment(activity: MainActivity) = MainActivityTest.screen(activity) as FileSystemFragment

    @Test
    fun rootShowsTheServicesAndCloudNeedsLogin() {
        val activity = startApp()
        assertEquals("Data sources", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Local files", "Cloud files"), rowNames(activity))

        tapRow(activity, "Cloud files")
        // Without a login, tapping the cloud row shows a toast and leaves the list at the root.
        assertEquals(app.getString(R.string.file_system_not_connected), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Local files", "Cloud files"), rowNames(activity))
        // At the root Back is left to the activity.
        assertFalse(browserFragment(activity).onBackPressed())

        // The toolbar opens the storage settings.
        toolbarAction(activity, R.id.settings)
        // nextStartedActivity takes the intent recorded by the toolbar action, and its component
        // names the settings activity.
        assertEquals(FileSystemSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cloudLoginFromTheSettingsScreenListsProjectsAndOpensCloudFiles() {
        // The trailing names are the projects that later appear in the spinner, in this order.
        val server = CloudServer(0, "user", "secret", "Default", "Field")
        try {
            // The login is stored without its password, so the app does not log in at its start.
            settings.connectionStore.serverUrl = server.url
            settings.connectionStore.credentials = Pair("user", "")
            val main = startApp()
            val screen = openSettings(main)
            assertEquals(server.url, screen.findViewById<TextView>(R.id.cloudServerText).text.toString())
            assertEquals("user", screen.findViewById<TextView>(R.id.loginText).text.toString())
            // Choosing change_login from the cloud menu opens the LoginPasswordDialog that is
            // looked up next by its tag.
            pickPopupItem(screen.findViewById(R.id.cloudMenuButton), R.id.change_login)
            val credentials = dialog(screen, LoginPasswordDialog.TAG)
            credentials.findViewById<EditText>(R.id.editPassword).setText("secret")
            press(credentials, DialogInterface.BUTTON_POSITIVE)

            val login = screen.findViewById<Button>(R.id.loginButton)
            login.performClick()
            // The login finishes off the main thread, and the button label turning to "Disconnect"
            // marks success.
            idleUntil { login.text.toString() == "Disconnect" }
            val projects = screen.findViewById<AppCompatSpinner>(R.id.projectSpinner)
            assertEquals(View.VISIBLE, projects.visibility)
            assertEquals(listOf("Default", "Field"), (0 until projects.adapter.count).map { projects.adapter.getItem(it) })

            // The browser now opens the cloud storage: the chosen project's folders.
            cloud.rootNode.root.createFolder("site 1")
            tapRow(main, "Cloud files")
            idleUntil { rowNames(main) == listOf("site 1") }
        } finally {
            // The server is stopped even when an assertion fails, so no test leaves it running.
            server.stop()
        }
    }

    @Test
    fun rserverConnectFromTheSettingsScreenShowsConnected() {
        // The app starts while the R-Server is off: its connection attempt at the start fails.
        val states = mutableListOf<ServerConnection.ConnectionState>()
        // LiveData delivers its current value as soon as it is observed. The wait below therefore
        // needs more than one state before a ConnectionOut counts as the result of the start
        // attempt.
        connection.ConnectionStateLiveData.observeForever { states += it }
        val main = startApp()
        idleUntil { states.size > 1 && states.last() == ServerConnection.ConnectionState.ConnectionOut }
        // The server knows one serial and refuses none. use closes it after the block, even on
        // failure.
        RServer(33001, folder.root, listOf("TCWB00OO210243"), listOf()).use {
            val screen = openSettings(main)
            assertEquals("TCWB00OO210243", screen.findViewById<TextView>(R.id.rserverNameText).text.toString())
            assertEquals("127.0.0.1", screen.findViewById<TextView>(R.id.rserverAddressText).text.toString())
            val connect = screen.findViewById<Button>(R.id.connectButton)
            connect.performClick()
            idleUntil { connect.text.toString() == "Disconnect" && connect.visibility == View.VISIBLE }
            // openConnections checks that the server really holds one connection, not only that
            // the button label changed.
            assertEquals(1, it.openConnections())

            connect.performClick()
            // A second click disconnects, and the label goes back to "Connect".
            idleUntil { connect.text.toString() == "Connect" }
        }
    }

    @Test
    fun localFilesAskForTheFolderThenListItAndBackClimbsToTheRoot() {
        documents()
        val activity = startApp()
        tapRow(activity, "Local files")
        // The positive button of ChooseRootFolderDialog launches the platform tree picker, whose
        // intent is checked next.
        press(dialog(activity, ChooseRootFolderDialog.TAG), DialogInterface.BUTTON_POSITIVE)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = ExternalStorageProvider.treeUri("Documents")
        // receiveResult hands the tree URI back to the activity in the way the picker's result
        // would arrive.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        idleUntil { rowNames(activity) == listOf("runs", "zeta") }
        // DocumentFile.fromTreeUri turns the tree URI into its document URI. The stored path is
        // compared in that form, not as the raw tree URI.
        assertEquals(androidx.documentfile.provider.DocumentFile.fromTreeUri(app, tree)!!.uri.toString(), settings.connectionStore.localPath)

        tapRow(activity, "runs")
        // Folders first, then the registered file types; notes.txt is not shown.
        idleUntil { rowNames(activity) == listOf("a", "b") }
        val fragment = browserFragment(activity)
        // onBackPressed returns true while it climbs a level, from runs to Documents and then to
        // the services list. At the root it returns false.
        assertTrue(fragment.onBackPressed())
        idleUntil { rowNames(activity) == listOf("runs", "zeta") }
        assertTrue(fragment.onBackPressed())
        assertEquals(listOf("Local files", "Cloud files"), rowNames(activity))
        assertFalse(fragment.onBackPressed())
    }

    @Test
    fun openingAResultRaisesItsDocumentEventAndRenameKeepsTheType() {
        val docs = documents()
        val activity = openLocal()
        tapRow(activity, "runs")
        idleUntil { rowNames(activity) == listOf("a", "b") }

        tapRow(activity, "a")
        // Opening the result happens asynchronously. peekNextStartedActivity leaves the intent in
        // place for nextStartedActivity to take.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.DOCUMENT_ACTIVITY, opened.component!!.className)
        // The document event carries the row's name without the file extension.
        val event = opened.getSerializableExtra(Navigator.EXTRA_DOCUMENT_EVENT) as OltsDocumentRecord
        assertEquals("a", event.name)

        rowMenu(activity, "b", R.id.rename)
        val rename = dialog(activity, RenameNodeDialog::class.java.name)
        rename.findViewById<EditText>(R.id.nameText).setText("report")
        press(rename, DialogInterface.BUTTON_POSITIVE)
        // Only a base name is typed, yet the file on disk keeps its .pdf extension.
        idleUntil { rowNames(activity) == listOf("a", "report") }
        assertTrue(File(docs, "runs/report.pdf").isFile)
    }

    @Test
    fun copyAndPasteThenDeleteTheSelection() {
        val docs = documents()
        val activity = openLocal()
        tapRow(activity, "runs")
        idleUntil { rowNames(activity) == listOf("a", "b") }
        // The copy happens here in runs, and the paste happens in zeta after Back climbs to
        // Documents.
        rowMenu(activity, "a", R.id.copy)
        browserFragment(activity).onBackPressed()
        idleUntil { rowNames(activity) == listOf("runs", "zeta") }
        tapRow(activity, "zeta")
        // The wait is for the paste item to become visible in the toolbar of the zeta listing.
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.paste).isVisible }
        toolbarAction(activity, R.id.paste)
        idleUntil { rowNames(activity) == listOf("a") }
        // The pasted file has the same contents as the source file.
        assertEquals("{}", File(docs, "zeta/a.oxlts").readText())

        // A long press selects the row; the toolbar deletes the selection after the confirmation.
        rowView(activity, "a").performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        toolbarAction(activity, R.id.delete)
        val delete = dialog(activity, DeleteNodesDialog::class.java.name)
        // The confirmation lists the selected nodes numbered from 1.
        assertEquals("1. a", delete.findViewById<TextView>(R.id.tv_list_items).text.toString())
        press(delete, DialogInterface.BUTTON_POSITIVE)
        // The row list and the zeta folder must both end up empty. The source in runs stays, so
        // only the pasted copy was deleted.
        idleUntil { rowNames(activity).isEmpty() && File(docs, "zeta").list()!!.isEmpty() }
        assertTrue(File(docs, "runs/a.oxlts").isFile)
    }

    @Test
    fun copyToAFolderCreatedInTheFolderChooser() {
        val docs = documents()
        val activity = openLocal()
        tapRow(activity, "runs")
        idleUntil { rowNames(activity) == listOf("a", "b") }
        rowMenu(activity, "a", R.id.copy_to_folder)
        val chooser = dialog(activity, FolderChooserDialogFragment.TAG)
        val list = chooser.findViewById<RecyclerView>(R.id.recycler)
        // These local helpers apply the companion's row functions to the chooser's own
        // RecyclerView instead of the activity's list.
        fun names() = rowNames(list)
        fun tap(name: String) = list.getChildAt(names().indexOf(name)).performClick()
        // The chooser opens at the services list, like the browser's root.
        idleUntil { names() == listOf("Local files", "Cloud files") }
        tap("Local files")
        idleUntil { names() == listOf("runs", "zeta") }

        chooser.findViewById<View>(R.id.fab_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val create = dialog(activity, CreateFolderDialogFragment.tag)
        create.findViewById<EditText>(R.id.nameText).setText("new")
        press(create, DialogInterface.BUTTON_POSITIVE)
        // The new folder is listed together with runs and zeta, first in this order.
        idleUntil { names() == listOf("new", "runs", "zeta") }
        tap("new")
        // Entering the empty new folder shows no rows, and the directory exists on disk.
        idleUntil { names().isEmpty() && File(docs, "new").isDirectory }
        // The positive button copies into the folder that the chooser currently shows.
        press(chooser, DialogInterface.BUTTON_POSITIVE)
        idleUntil { File(docs, "new/a.oxlts").isFile }
    }

    @Test
    fun sendToCloudUploadsIntoANewResultsFolder() {
        val server = CloudServer(0, "user", "secret", "Default")
        try {
            // The stored login makes the app log in at its start.
            settings.connectionStore.serverUrl = server.url
            // This test stores the password as well, unlike the login test above. The wait for
            // cloud.isAvailable then covers the login at start.
            settings.connectionStore.credentials = Pair("user", "secret")
            documents()
            val activity = openLocal()
            idleUntil { cloud.isAvailable }
            tapRow(activity, "runs")
            idleUntil { rowNames(activity) == listOf("a", "b") }
            rowMenu(activity, "a", R.id.send_to_cloud)
            // The upload folder's name continues after the FMS_results_ prefix. The wait matches
            // only the prefix, and the full name is then compared with the single folder on the
            // server.
            idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Files uploaded to the FMS_results_") == true }
            val folder = cloud.rootNode.root.listChildren().single()
            assertEquals(ShadowToast.getTextOfLatestToast(), "Files uploaded to the " + folder.name.name)
            // The new folder holds only the uploaded result "a".
            assertEquals(listOf("a"), folder.listChildren().map { it.name.name })
        } finally {
            server.stop()
        }
    }

    @Test
    fun serverEditDialogsStoreTheValuesAndTheScreenShowsThem() {
        val screen = openSettings(startApp())
        pickPopupItem(screen.findViewById(R.id.rserverMenuButton), R.id.change_server)
        val rserver = dialog(screen, RServerEditDialog::class.java.name)
        rserver.findViewById<EditText>(R.id.editRserverAddress).setText("127.0.0.2")
        rserver.findViewById<EditText>(R.id.editRserverSerial).setText("SN1")
        press(rserver, DialogInterface.BUTTON_POSITIVE)
        // The positive button writes the address to the stored device info at once. The screen
        // shows the serial as the R-Server's name.
        assertEquals("127.0.0.2", settings.deviceInfoStore.serverAddress)
        assertEquals("SN1", screen.findViewById<TextView>(R.id.rserverNameText).text.toString())
        assertEquals("127.0.0.2", screen.findViewById<TextView>(R.id.rserverAddressText).text.toString())

        pickPopupItem(screen.findViewById(R.id.cloudMenuButton), R.id.change_server)
        val cloudServer = dialog(screen, ServerEditDialog::class.java.name)
        cloudServer.findViewById<EditText>(R.id.editServerUrl).setText("http://127.0.0.1:8081/v1/")
        press(cloudServer, DialogInterface.BUTTON_POSITIVE)
        // The cloud URL typed in the dialog is shown on the settings screen.
        assertEquals("http://127.0.0.1:8081/v1/", screen.findViewById<TextView>(R.id.cloudServerText).text.toString())
    }

    @Test
    fun settingsScreenChoosesTheLocalFolderInsideAFiberizerFolder() {
        val docs = documents()
        val screen = openSettings(startApp())
        screen.findViewById<View>(R.id.rootFolderButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        press(dialog(screen, ChooseRootFolderDialog.TAG), DialogInterface.BUTTON_POSITIVE)
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(ExternalStorageProvider.treeUri("Documents")))
        shadowOf(Looper.getMainLooper()).idle()

        // Choosing Documents as the root creates a subfolder in it and makes that subfolder the
        // local service's root. The text shows its document path inside the tree.
        assertTrue(File(docs, "Fiberizer").isDirectory)
        assertEquals(":Documents/Fiberizer", screen.findViewById<TextView>(R.id.rootFolderText).text.toString())
        assertEquals("Fiberizer", services.getService("com-optixsoft-filesystem-local").rootNode.root.name.name)
    }
}
