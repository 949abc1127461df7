package scan

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.uri.SchemedPath
import base.BaseViewModel
import filesystem.FileSystemService
import settings.SettingsProvider

/**
 * The measurement history: the result files the measurement screen saved, newest first.
 */
class ScanViewModel(
    private val context: Context,
    private val settings: SettingsProvider,
    private val servicesContainer: FileSystemService
) : BaseViewModel() {

    val history = MutableLiveData<List<SchemedPath>>()

    fun loadHistory() {
        // Entries that no longer parse are left out.
        history.value = settings.measurementPrefs.measHistory.mapNotNull { SchemedPath.fromJson(it) }.reversed()
    }
}
