/*
 * Drives the document screens end to end under Robolectric. Each test starts MainActivity, taps
 * through its file browser to the fiber7.oxlts copied into a temporary Documents folder, and
 * builds the DocumentActivity that the tap started, from the recorded intent. setUp writes the
 * local folder and the R-Server settings before any screen exists, so the first screen's
 * dependency graph reads them. Background work is observed only by idling the main looper in
 * waitFor until a view, toast or started intent appears. The upload tests run an RServer on port
 * 33001 and read back the folder it writes, and tearDown disconnects the app's connection and
 * stops Koin so the next test builds a fresh graph.
 */
package app.lantavia.document

import android.app.AlertDialog as PlatformAlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.filesystem.FileSystemScreensTest
import app.lantavia.connection.ServerConnection
import com.github.barteksc.pdfviewer.PDFView
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.MainActivity
import com.selnovio.oltsapp.ui.MainActivityTest
import com.selnovio.oltsapp.ui.document.DocumentActivity
import externalstorage.ExternalStorageProvider
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rserver.RServer
import settings.SettingsRepository
import java.io.File

/** The document screens as a user reaches them: from MainActivity's data sources, on a .oxlts file of the local storage stand-in. */
@RunWith(RobolectricTestRunner::class)
class OltsDocumentScreenTest {

    /**
     * Gives each test a fresh root: Documents and the R-Server's folder both live under it, so no
     * file outlives a test.
     */
    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var docs: File
    /**
     * Written into the device settings in setUp and also given to the RServer in uploadWithPhoto
     * as its one-entry serial list.
     */
    private val serial = "TCWB00OO210243"

    /** The app's R-Server connection, made by its DI when the first screen is built. */
    private val rServer get() = GlobalContext.get().koin.get<ServerConnection>()

    @Before
    fun setUp() {
        MainActivityTest.prepareHost(app)
        docs = temp.newFolder("Documents")
        // The !! fails at once if the resource is missing from the test classpath; use closes both
        // streams after the copy.
        javaClass.getResourceAsStream("/report/fiber7.oxlts")!!.use { File(docs, "fiber7.oxlts").outputStream().use(it::copyTo) }
        // Registers the temporary root with the documents provider so treeUri("Documents") below
        // resolves to the folder just filled.
        ExternalStorageProvider.register(temp.root)
        // what the user has set up earlier: the local folder and the R-Server
        val settings = SettingsRepository(app)
        // Stored as a tree URI string, which is how the local file browser finds the folder that
        // lists fiber7.
        settings.connectionStore.localPath = ExternalStorageProvider.treeUri("Documents").toString()
        settings.deviceInfoStore.serverAddress = "127.0.0.1"
        settings.deviceInfoStore.serialNumber = serial
    }

    @After
    fun tearDown() {
        // Runs before stopKoin because rServer looks the connection up through GlobalContext,
        // which has no graph once Koin is stopped.
        rServer.disconnect()
        stopKoin()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 1500 rounds with a 20 ms sleep, so about 30 s of sleeping; each round idles first
        // so posts from background threads run before the check.
        for (i in 0 until 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Starts the app, opens fiber7 from its local files and builds the document screen that the app started. */
    private fun open(): DocumentActivity {
        // setup() takes the activity through create, start and resume, so the drawer's data
        // sources are laid out before the tap.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        FileSystemScreensTest.tapRow(main, "Local files")
        // The listing loads in the background, so tapping fiber7 before its row appears would find
        // nothing.
        waitFor("the local files") { "fiber7" in FileSystemScreensTest.rowNames(main) }
        FileSystemScreensTest.tapRow(main, "fiber7")
        // peek leaves the intent queued; nextStartedActivity on the next line then takes it off
        // the queue.
        waitFor("the document to be started") { shadowOf(main).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Returns only once the adapter has at least one group, so callers can read the tables
        // without waiting themselves.
        waitFor("the tables") { activity.findViewById<ExpandableListView>(R.id.tableList).expandableListAdapter.groupCount > 0 }
        return activity
    }

    /** Builds the screen the intent starts, then builds it anew from its saved state, as Android does in a new process. */
    private fun restored(intent: Intent): DocumentActivity {
        val state = Bundle()
        // The first instance is only saved, never destroyed; the second gets the same intent plus
        // the bundle, as a recreated process would.
        Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().saveInstanceState(state)
        return Robolectric.buildActivity(DocumentActivity::class.java, intent).setup(state).get()
    }

    private fun menu(activity: DocumentActivity, id: Int) {
        // Acts as a tap on the toolbar item, then idles so dialogs and toasts posted by its
        // handler exist before the caller looks for them.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pressOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openShowsTheTablesAndInfoTheIdentifiers() {
        val activity = open()
        val tables = activity.findViewById<ExpandableListView>(R.id.tableList).expandableListAdapter
        // fiber7 holds one table group with two child rows.
        assertEquals(1, tables.groupCount)
        assertEquals(2, tables.getChildrenCount(0))

        menu(activity, R.id.showInfo)
        val info = ShadowDialog.getLatestDialog()
        // The dialog shows the identifiers stored in the file, not the serial written into the
        // settings.
        assertEquals("SN-1234", info.findViewById<EditText>(R.id.serialNumberEdit).text.toString())
        assertEquals("JOB-9", info.findViewById<EditText>(R.id.jobIdEdit).text.toString())
        assertEquals("Fiber7", info.findViewById<EditText>(R.id.fiberIdEdit).text.toString())
    }

    @Test
    fun updateWritesTheEditedSelectionBack() {
        val activity = open()
        // After this click fiber7's one table is no longer selected, so the saved file below holds
        // zero tables while keeping the document's own serial.
        activity.findViewById<android.widget.CheckBox>(R.id.selectAllCheckBox).performClick()
        menu(activity, R.id.updateFile)
        pressOk()
        // The update finishes off the main thread; the success toast is the only sign the file has
        // been written.
        waitFor("the update") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.file_updated_successfully) }
        val saved = JSONObject(File(docs, "fiber7.oxlts").readText())
        assertEquals(0, saved.getJSONArray("tables").length())
        assertEquals("SN-1234", saved.getString("deviceSerialNumber"))
    }

    @Test
    fun generatePdfWritesTheReportNextToItAndTheViewerOpensIt() {
        val activity = open()
        menu(activity, R.id.generatePdf)
        val pdf = File(docs, "fiber7.pdf")
        waitFor("the report viewer to be started") { shadowOf(activity).peekNextStartedActivity() != null }
        // Whitespace runs collapse to single spaces so the row check does not depend on how PDFBox
        // splits lines and columns.
        val text = PDDocument.load(pdf).use { PDFTextStripper().getText(it) }.replace(Regex("\\s+"), " ")
        // The extracted text is the assertion message, so a failure shows what the PDF actually
        // contains.
        assertTrue(text, text.contains("1550 AB PWR -25.10 dBm -25.10 dBm -20.00 dBm FAIL"))

        // The viewer is another DocumentActivity, built from the intent that generatePdf queued.
        val viewer = Robolectric.buildActivity(DocumentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pdfView = viewer.findViewById<PDFView>(R.id.pdfView)
        waitFor("the PDF to load") { pdfView.pageCount > 0 }
        assertEquals(1, pdfView.pageCount)
        assertEquals("fiber7", viewer.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun documentScreensLoadAgainWhenRestoredInANewProcess() {
        val activity = restored(open().intent)
        // The restored copy loads its tables again from the intent alone, so the wait is repeated.
        waitFor("the tables") { activity.findViewById<ExpandableListView>(R.id.tableList).expandableListAdapter.groupCount > 0 }
        menu(activity, R.id.generatePdf)
        waitFor("the report viewer to be started") { shadowOf(activity).peekNextStartedActivity() != null }
        // The viewer is restored the same way, so its saved state alone must be enough to reload
        // the PDF and its title.
        val viewer = restored(shadowOf(activity).nextStartedActivity)
        val pdfView = viewer.findViewById<PDFView>(R.id.pdfView)
        waitFor("the PDF to load") { pdfView.pageCount > 0 }
        assertEquals("fiber7", viewer.findViewById<Toolbar>(R.id.toolbar).title)
    }

    /** Uploads fiber7 as Site1 with a photo attached, removed again in the dialog if asked; returns what the R-Server kept. */
    private fun uploadWithPhoto(removePhoto: Boolean): File {
        // use closes the server when the block ends, after the upload toast; the files it wrote
        // stay in the temporary folder for the return value.
        RServer(33001, temp.newFolder("rserver"), listOf(serial), emptyList()).use { server ->
            File(app.filesDir, "images").mkdirs()
            // Seeds the images folder with a photo made from a raw resource; with it present the
            // upload carries attach_image.png unless the dialog's remove button is pressed.
            File(app.filesDir, "images/rserver_image.jpg").writeBytes(app.resources.openRawResource(R.raw.report_logo).use { it.readBytes() })
            val activity = open()
            // The app connects asynchronously once the screen exists; before that the menu item
            // only reports that the R-Server is not connected.
            waitFor("the R-Server connection") { rServer.isConnected }
            menu(activity, R.id.saveRServer)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.nameEdit).setText("Site1")
            if (removePhoto) dialog.findViewById<Button>(R.id.removeImageButton).performClick()
            pressOk()
            waitFor("the upload") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.rserver_uploaded_successfully) }
        }
        // Folder the server writes for the site, named after the name typed in the dialog.
        return File(temp.root, "rserver/Site1")
    }

    @Test
    fun uploadDeliversReportMetadataResultAndPhotoToTheRServer() {
        val report = uploadWithPhoto(false)
        // Site-named HTML and XML, the .oxlts under its own name, and the photo as
        // attach_image.png.
        assertEquals(setOf("Site1.html", "Site1.xml", "fiber7.oxlts", "attach_image.png"), report.list()!!.toSet())
        // The HTML links the photo by a path under Site1_files.
        assertTrue(File(report, "Site1.html").readText().contains("src=\"Site1_files/attach_image.png\""))
    }

    @Test
    fun aPhotoRemovedInTheDialogIsNotUploaded() {
        assertEquals(setOf("Site1.html", "Site1.xml", "fiber7.oxlts"), uploadWithPhoto(true).list()!!.toSet())
    }

    @Test
    fun uploadWithoutTheRServerSaysSo() {
        // No RServer runs here, so the connection never comes up and the menu item only shows a
        // toast.
        val activity = open()
        menu(activity, R.id.saveRServer)
        assertEquals("Rserver not connected!", ShadowToast.getTextOfLatestToast())
    }
}
