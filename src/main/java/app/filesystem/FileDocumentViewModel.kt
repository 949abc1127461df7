/*
 * View model for the document browser: the base class is given filters for OLTS and report
 * documents only, and opening a file node posts a new document object for it to the events stream,
 * which the screen turns into navigation. OLTS nodes become OltsDocumentRecord and any other node
 * becomes ReportDocument. A failure while building the object goes to messageEvent instead.
 */
package app.filesystem

import android.content.Context
import androidx.lifecycle.viewModelScope
import f3.DocumentFilters
import filesystem.DocumentKinds
import app.lantavia.connection.ServerConnection
import app.lantavia.model.OltsDocumentRecord
import app.lantavia.model.ReportDocument
import settings.SettingsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import filesystem.FileSystemService
import filesystem.FileSystemViewModel

class FileDocumentViewModel(
    context: Context,
    settings: SettingsProvider,
    servicesContainer: FileSystemService,
    rServerClient: ServerConnection,
) : FileSystemViewModel(
    context,
    settings,
    servicesContainer,
    DocumentFilters.create(DocumentKinds.oltsKind(), DocumentKinds.reportKind()),
    false
) {

    private fun startContentStreaming(nodeModel: FileSystemNodeModel) {
        val node = nodeModel.node
        // A model without a node is ignored and posts nothing.
        if (node != null) {
            // Runs in viewModelScope on the main dispatcher, so the coroutine is cancelled when
            // the view model is cleared.
            viewModelScope.launch(Dispatchers.Main) {
                try {
                    val locator = node.locator
                    // postValue delivers the document to observers on the main thread.
                    getEvents().postValue(
                        if (node.kind.type == DocumentKinds.oltsKind()) {
                            OltsDocumentRecord(locator)
                        } else {
                            ReportDocument(locator)
                        }
                    )
                } catch (err: Exception) {
                    // Observers receive only the failure's message, which may be null.
                    messageEvent.postValue(err.message)
                }
            }
        }
    }

    override fun openFileNode(nodeViewModel: FileSystemNodeModel) {
        // Every file-node open goes through this path.
        startContentStreaming(nodeViewModel)
    }


}
