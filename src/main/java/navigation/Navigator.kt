package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.Serializable

/**
 * Opens the app's other screens.
 */
object Navigator {

    private const val HISTORY_ACTIVITY = "com.selnovio.oltsapp.ui.olts.history.OltsHistoryActivity"
    private const val SETTINGS_ACTIVITY = "com.selnovio.oltsapp.ui.olts.measure.settings.OltsPreferencesActivity"

    /** The activity that hosts the document and report screens. */
    const val DOCUMENT_ACTIVITY = "com.selnovio.oltsapp.ui.document.DocumentActivity"
    /** The extra that carries the opened document event to DOCUMENT_ACTIVITY. */
    const val EXTRA_DOCUMENT_EVENT = "document_event"

    fun openHistory(activity: Activity) {
        activity.startActivity(Intent().setClassName(activity, HISTORY_ACTIVITY))
    }

    fun openSettings(activity: Activity) {
        activity.startActivity(Intent().setClassName(activity, SETTINGS_ACTIVITY))
    }

    /** Opens a document event (an OLTS result or a report) in its host activity. */
    fun navigate(activity: Activity, event: Serializable) {
        activity.startActivity(Intent().setClassName(activity, DOCUMENT_ACTIVITY).putExtra(EXTRA_DOCUMENT_EVENT, event))
    }

    fun openUri(context: Context, uri: Uri) {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
