/*
 * Lets the user pick a folder by reusing the generic file-system browser with document filters,
 * while taps on files do nothing. openAsyncNodeStreaming parses a schemed path and finds the root
 * model whose service id equals the scheme. It resolves the node off the main thread and rebuilds
 * its model chain before opening it. Any failure except cancellation replaces the stored
 * measurement path and opens the local service root instead.
 */
package app.filesystem

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.uri.SchemedPath
import f3.DocumentFilters
import settings.SettingsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import filesystem.FileSystemService
import filesystem.FileSystemViewModel
import filesystem.Node
import app.resource.Resource

class ChooseFolderViewModel(
    context: Context,
    settings: SettingsProvider,
    servicesContainer: FileSystemService,
) : FileSystemViewModel(
    context,
    settings,
    servicesContainer,
    DocumentFilters.create(),
    true,
) {

    // Rebuilds the model chain from the root model down to the given node.
    private fun buildNodeChain(nodeModel: FileSystemNodeModel, node: Node?): FileSystemNodeModel {
        // Recursion stops at the parentless root node, which maps to the given root model, so for
        // root/a/b the result is Model(Model(rootModel, a), b). A null node also returns the root
        // model.
        return if (node?.parent != null) {
            val parent = buildNodeChain(nodeModel, node.parent)
            FileSystemNodeModel(parent, node)
        } else {
            nodeModel
        }
    }

    private fun selectLocalNode() {
        getSettings().measurementPrefs.setMeasPath("")
        val nodeModel = buildRootNodeModels().firstOrNull { x -> x.service?.id == "com-optixsoft-filesystem-local" }!!
        openServiceNode(nodeModel)
    }

    fun openAsyncNodeStreaming(urlWithIds: String) {
        viewModelScope.launch {
            getNodesResult().value = Resource.loading(null)
            try {
                val nodeModel = withContext(Dispatchers.IO) {
                    val path = SchemedPath.parse(urlWithIds)
                    val rootModel = buildRootNodeModels().firstOrNull { x -> x.service?.id == path.scheme }!!
                    val node = rootModel.service!!.fileSystem.resolve(path)
                    buildNodeChain(rootModel, node)
                }
                // Opening runs back on the scope's dispatcher after the IO block returns.
                openNode(nodeModel)
            } catch (err: CancellationException) {
                // the view model was cleared; the saved path stays
            } catch (err: Exception) {
                // Parse errors, an unknown scheme or a failed resolve all end here.
                selectLocalNode()
            }
        }
    }


    /**
     * Files are never opened, so only folder navigation has any effect.
     */
    override fun openFileNode(nodeViewModel: FileSystemNodeModel) = Unit

}
