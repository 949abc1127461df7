/*
 * Checks that MeasPrepareService, started and then bound as MainActivity does, prepares the
 * engine's etc folder under the app's files directory once and records that in the settings'
 * measPrepareStore. A later start with the record in place must not make the folder again. Koin is
 * stopped after each test so the next application can start it afresh.
 */
package com.selnovio.oltsapp.measprepare

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.SettingsRepository

@RunWith(RobolectricTestRunner::class)
class MeasPrepareServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsRepository(app)
    private val etcDir = File(app.filesDir, "OpmEngine/etc")

    @After
    fun tearDown() = stopKoin()

    // as MainActivity does: start the service, then bind with a MeasServiceConnection
    private fun startAndBind() {
        // The service is created and started directly and its binder registered for its component,
        // so the bindService call connects to this instance; idling the main looper then delivers
        // the connection callback.
        val service = Robolectric.buildService(MeasPrepareService::class.java).create().startCommand(0, 0).get()
        val component = ComponentName(app, MeasPrepareService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent()))
        app.bindService(Intent(app, MeasPrepareService::class.java), MeasPrepareService.MeasServiceConnection(app), 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun engineDataIsPreparedOnceAndRecorded() {
        // the measurer is static, made for the process's first context; each test here has a new one
        MeasPrepareService::class.java.getDeclaredField("measurer").apply { isAccessible = true }.set(null, null)
        startAndBind()
        val deadline = System.currentTimeMillis() + 5000
        // Preparation finishes after startAndBind returns, so the flag is polled every 20 ms for
        // up to 5 s before the assertions.
        while (!settings.measPrepareStore.isPrepareEtc && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(settings.measPrepareStore.isPrepareEtc)
        assertTrue(etcDir.isDirectory)

        // With the flag still set, the next start must skip preparation: the folder removed here
        // stays absent after a 200 ms grace for any work the start sets off.
        etcDir.delete()
        startAndBind()
        Thread.sleep(200)
        assertFalse(etcDir.exists())
    }
}
