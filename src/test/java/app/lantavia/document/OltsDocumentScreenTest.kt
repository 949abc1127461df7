package app.lantavia.document

import android.app.AlertDialog as PlatformAlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.documentfile.provider.DocumentFile
import app.lantavia.connection.ServerConnection
import app.lantavia.model.OltsDocumentRecord
import app.report2.ReportDocumentViewModel
import app.units.UnitFormatter
import com.github.barteksc.pdfviewer.PDFView
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.document.DocumentActivity
import com.selnovio.report.ResourcesLoader
import externalstorage.ExternalStorageProvider
import filesystem.DocumentKinds
import filesystem.FileSystemService
import filesystem.FileTypeRegistry
import filesystem.local.LocalFilesystem
import navigation.Navigator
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
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rserver.RServer
import settings.SettingsProvider
import settings.SettingsRepository
import java.io.File
import java.util.Locale

/** The document screens as Navigator opens them, on a .oxlts file of the local storage stand-in. */
@RunWith(RobolectricTestRunner::class)
class OltsDocumentScreenTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var docs: File
    private lateinit var local: LocalFilesystem
    private val rServer = ServerConnection()

    @Before
    fun setUp() {
        docs = temp.newFolder("Documents")
        javaClass.getResourceAsStream("/report/fiber7.oxlts")!!.use { File(docs, "fiber7.oxlts").outputStream().use(it::copyTo) }
        ExternalStorageProvider.register(temp.root)
        val types = FileTypeRegistry()
        types.register("oxlts", DocumentKinds.oxltsType)
        types.register("pdf", DocumentKinds.pdfType)
        local = LocalFilesystem(app, types)
        local.setRoot(DocumentFile.fromTreeUri(app, ExternalStorageProvider.treeUri("Documents")))
        val services = FileSystemService()
        services.register(local.type, local)
        ResourcesLoader.init(app)
        stopKoin() // App has started its own
        startKoin {
            androidContext(app)
            modules(module {
                single<SettingsProvider> { SettingsRepository(app) }
                single { UnitFormatter(app, Locale.US) }
                single { services }
                single { rServer }
                viewModel { DocumentViewModel(get(), get(), get(), get(), get()) }
                viewModel { ReportDocumentViewModel(get(), get(), get()) }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        rServer.disconnect()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        for (i in 0 until 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun open(): DocumentActivity {
        val node = local.rootNode.root.listChildren().first { it.name.name == "fiber7" }
        val intent = Intent(app, DocumentActivity::class.java)
            .putExtra(Navigator.EXTRA_DOCUMENT_EVENT, OltsDocumentRecord(node.locator))
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        waitFor("the tables") { activity.findViewById<ExpandableListView>(R.id.tableList).expandableListAdapter.groupCount > 0 }
        return activity
    }

    private fun menu(activity: DocumentActivity, id: Int) {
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
        assertEquals(1, tables.groupCount)
        assertEquals(2, tables.getChildrenCount(0))

        menu(activity, R.id.showInfo)
        val info = ShadowDialog.getLatestDialog()
        assertEquals("SN-1234", info.findViewById<EditText>(R.id.serialNumberEdit).text.toString())
        assertEquals("JOB-9", info.findViewById<EditText>(R.id.jobIdEdit).text.toString())
        assertEquals("Fiber7", info.findViewById<EditText>(R.id.fiberIdEdit).text.toString())
    }

    @Test
    fun updateWritesTheEditedSelectionBack() {
        val activity = open()
        activity.findViewById<android.widget.CheckBox>(R.id.selectAllCheckBox).performClick()
        menu(activity, R.id.updateFile)
        pressOk()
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
        val text = PDDocument.load(pdf).use { PDFTextStripper().getText(it) }.replace(Regex("\\s+"), " ")
        assertTrue(text, text.contains("1550 AB PWR -25.10 dBm -25.10 dBm -20.00 dBm FAIL"))

        val viewer = Robolectric.buildActivity(DocumentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pdfView = viewer.findViewById<PDFView>(R.id.pdfView)
        waitFor("the PDF to load") { pdfView.pageCount > 0 }
        assertEquals(1, pdfView.pageCount)
        assertEquals("fiber7", viewer.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun uploadDeliversReportMetadataResultAndPhotoToTheRServer() {
        val serial = "TCWB00OO210243"
        RServer(33001, temp.newFolder("rserver"), listOf(serial), emptyList()).use { server ->
            rServer.connectAsync(app, "127.0.0.1", serial, false)
            waitFor("the R-Server connection") { rServer.isConnected }
            File(app.filesDir, "images").mkdirs()
            File(app.filesDir, "images/rserver_image.jpg").writeBytes(app.resources.openRawResource(R.raw.report_logo).use { it.readBytes() })
            val activity = open()
            menu(activity, R.id.saveRServer)
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.nameEdit).setText("Site1")
            pressOk()
            val report = File(temp.root, "rserver/Site1")
            waitFor("the upload") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.rserver_uploaded_successfully) }
            assertEquals(setOf("Site1.html", "Site1.xml", "fiber7.oxlts", "attach_image.png"), report.list()!!.toSet())
            assertTrue(File(report, "Site1.html").readText().contains("src=\"Site1_files/attach_image.png\""))
        }
    }

    @Test
    fun uploadWithoutTheRServerSaysSo() {
        val activity = open()
        menu(activity, R.id.saveRServer)
        assertEquals("Rserver not connected!", ShadowToast.getTextOfLatestToast())
    }
}
