package app.filesystem

import android.os.Looper
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.FileSystemViewModel
import app.lantavia.connection.ServerConnection
import cloud.Tracker
import cloudserver.CloudServer
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.filesystem.setting.FileSystemSettingActivity
import filesystem.DocumentKinds
import filesystem.FileSystemService
import filesystem.FileTypeRegistry
import filesystem.local.LocalFilesystem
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
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rserver.RServer
import settings.SettingsProvider
import settings.SettingsRepository

/** The data sources screen and the storage settings screen, on the stand-ins, with Koin set up as the app's DI does. */
@RunWith(RobolectricTestRunner::class)
class FileSystemScreensTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsRepository(app)
    private val registry = FileTypeRegistry().apply {
        register("oxlts", DocumentKinds.oxltsType)
        register("pdf", DocumentKinds.pdfType)
    }
    private val cloud = Tracker(registry)
    private val connection = ServerConnection()
    private val services = FileSystemService().apply {
        register("com-optixsoft-filesystem-local", LocalFilesystem(app, registry))
        register("cloudapi", cloud)
    }

    @Before
    fun startDi() {
        startKoin {
            modules(module {
                single<SettingsProvider> { settings }
                viewModel { FileDocumentViewModel(app, settings, services, connection) }
                viewModel { ChooseFolderViewModel(app, settings, services) }
                viewModel { FileSystemViewModel(app, settings, services, connection) }
            })
        }
    }

    @After
    fun stopDi() {
        cloud.logout()
        connection.disconnect()
        stopKoin()
    }

    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun showBrowser(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, FileSystemFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rowNames(activity: AppCompatActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.nodeName).text.toString() }
    }

    private fun tapRow(activity: AppCompatActivity, name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        val index = rowNames(activity).indexOf(name)
        assertTrue("$name is listed", index >= 0)
        list.getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun browserFragment(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(android.R.id.content) as FileSystemFragment

    @Test
    fun rootShowsTheServicesAndCloudNeedsLogin() {
        val activity = showBrowser()
        assertEquals("Data sources", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Local files", "Cloud files"), rowNames(activity))

        tapRow(activity, "Cloud files")
        assertEquals(app.getString(R.string.file_system_not_connected), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Local files", "Cloud files"), rowNames(activity))
        // At the root Back is left to the activity.
        assertFalse(browserFragment(activity).onBackPressed())
    }

    @Test
    fun cloudLoginFromTheSettingsScreenListsProjectsAndOpensCloudFiles() {
        val server = CloudServer(0, "user", "secret", "Default", "Field")
        try {
            settings.connectionStore.serverUrl = server.url
            settings.connectionStore.credentials = Pair("user", "secret")
            val screen = Robolectric.buildActivity(FileSystemSettingActivity::class.java).setup().get()
            assertEquals(server.url, screen.findViewById<TextView>(R.id.cloudServerText).text.toString())
            assertEquals("user", screen.findViewById<TextView>(R.id.loginText).text.toString())

            val login = screen.findViewById<Button>(R.id.loginButton)
            login.performClick()
            idleUntil { login.text.toString() == "Disconnect" }
            val projects = screen.findViewById<AppCompatSpinner>(R.id.projectSpinner)
            assertEquals(View.VISIBLE, projects.visibility)
            assertEquals(listOf("Default", "Field"), (0 until projects.adapter.count).map { projects.adapter.getItem(it) })

            // The browser now opens the cloud storage: the chosen project's folders.
            cloud.rootNode.root.createFolder("site 1")
            val browser = showBrowser()
            tapRow(browser, "Cloud files")
            idleUntil { rowNames(browser) == listOf("site 1") }
        } finally {
            server.stop()
        }
    }

    @Test
    fun rserverConnectFromTheSettingsScreenShowsConnected() {
        RServer(33001, folder.root, listOf("TCWB00OO210243"), listOf()).use {
            val screen = Robolectric.buildActivity(FileSystemSettingActivity::class.java).setup().get()
            assertEquals("TCWB00OO210243", screen.findViewById<TextView>(R.id.rserverNameText).text.toString())
            assertEquals("127.0.0.1", screen.findViewById<TextView>(R.id.rserverAddressText).text.toString())
            val connect = screen.findViewById<Button>(R.id.connectButton)
            connect.performClick()
            idleUntil { connect.text.toString() == "Disconnect" && connect.visibility == View.VISIBLE }
            assertEquals(1, it.openConnections())

            connect.performClick()
            idleUntil { connect.text.toString() == "Connect" }
        }
    }
}
