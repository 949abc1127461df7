package filesystem

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import base.BaseViewModel

import com.selnovio.oltsapp.R

import common.OperationRepository
import app.resource.Resource

import app.lantavia.model.DocumentEvent

import app.filesystem.FileSystemNodeModel

import app.uri.SchemedPath

import settings.SettingsProvider

import filesystem.CloudService
import filesystem.NamesGenerator as CopyHandler
import filesystem.FileName
import filesystem.ApiException as FileSystemException
import filesystem.Node
import filesystem.RootNode
import filesystem.FileSystemService as ServicesContainer

import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FileSystemViewModel(
    context: Context,
    settings: SettingsProvider,
    servicesContainer: ServicesContainer,
    filesFilter: NodeFilter,
    initial_busy_state: Boolean
) : BaseViewModel() {
    /**
     * The listing coroutine started by the latest open. cancelJobAndSetNode cancels it before any
     * other node becomes current.
     */
    private var currentJob: Job? = null
    private val appContext: Context
    private val settings: SettingsProvider
    private val servicesContainer: ServicesContainer
    private val filesFilter: NodeFilter
    private val busy: MutableLiveData<Boolean>
    private val mode: MutableLiveData<ViewMode>
    private val currentNode: MutableLiveData<FileSystemNodeModel>
    private val nodesResult: MutableLiveData<Resource<List<FileSystemNodeModel>>>
    /**
     * Holds the nodes marked for copy by markNodesForCopy. pasteIntoCurrent and copySelectedNodes
     * read this list and then clear it to null.
     */
    private val nodeList: MutableLiveData<List<FileSystemNodeModel>>
    private val events: OperationRepository<DocumentEvent>
    /**
     * Built once in init with the local entry first and the cloud entry second. This order is the
     * order of the data-source rows at the root.
     */
    private var services: List<ServiceEntry>
    private val nodeCopier: CopyHandler
    /**
     * The top-level model, which has no parent. onBackPressed stops here, and openFolderOrRoot
     * compares against this instance to redraw the service list instead of listing storage.
     */
    private var rootNode: FileSystemNodeModel
    /**
     * Matches the empty position between a digit and a non-digit, so splitting "file10b" gives
     * "file", "10" and "b".
     */
    private val digitPattern: Pattern
    private val comparator: Comparator<Node>

    interface NodeFilter {
        fun accept(fileName: FileName): Boolean
    }

    /**
     * DataSource is the root list of services, Navigation is inside a service or folder, and
     * Editable is while items are selected.
     */
    enum class ViewMode {
        DataSource,
        Navigation,
        Editable
    }

    init {
        appContext = context
        this.settings = settings
        this.servicesContainer = servicesContainer
        this.filesFilter = filesFilter
        busy = MutableLiveData()
        mode = MutableLiveData()
        currentNode = MutableLiveData()
        nodesResult = MutableLiveData()
        nodeList = MutableLiveData()
        events = OperationRepository()
        busy.setValue(initial_busy_state)
        // services must be assigned before showRootNode below, because the root list is built from
        // it.
        services = createServiceEntries()
        nodeCopier = DefaultCopyHandler()
        rootNode =
            FileSystemNodeModel(null, context.getString(R.string.main_menu_data_sources), "Root node not supposed to be shown to user", 0, RootNode())
        // showRootNode only needs services and rootNode, so it can run before the pattern and
        // comparator exist. The root list is not sorted.
        showRootNode()
        digitPattern = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)")
        comparator = Comparator { h1: Node, h2: Node ->
            compare(
                h1,
                h2
            )
        }
    }

    private fun getCurrentTimestamp(): String {
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        return dateFormat.format(Date())
    }

    /**
     * The sort reorders children in place. Files rejected by filesFilter are then dropped while
     * every folder is kept, and each kept child gets currentNode as its parent.
     */
    private fun buildNodeModels(
        currentNode: FileSystemNodeModel,
        children: MutableList<Node>
    ): List<FileSystemNodeModel> {
        Collections.sort(children, comparator)
        val items = ArrayList<FileSystemNodeModel>()
        for (child in children) {
            if (child.isFolder || filesFilter.accept(child.name)) {
                items.add(FileSystemNodeModel(currentNode, child))
            }
        }
        return items
    }

    // Folders first, then names compared chunk by chunk, digit runs numerically.
    private fun compare(h1: Node, h2: Node): Int {

        try {
            // A folder paired with a file skips the name comparison and goes straight to the final
            // return, which puts the folder first.
            if (h1.isFolder == h2.isFolder) {
                val s1 = h1.name.name
                val s2 = h2.name.name
                // A null name sorts before any non-null name, and two null names are equal.
                if (s1 == null || s2 == null) {
                    return if (s1 == null) (if (s2 == null) 0 else -1) else 1
                }
                val sArray1: Array<String> = digitPattern.split(s1)
                val sArray2: Array<String> = digitPattern.split(s2)
                val minLength = sArray1.size.coerceAtMost(sArray2.size)
                // Chunks are compared pairwise up to the shorter list. Example: for "file9"
                // against "file10", "file" ties, then both chunks start with a digit, so 9 is
                // compared with 10 numerically and "file9" comes first, where plain string order
                // would put "10" first.
                for (i in 0 until minLength) {
                    // A chunk that starts with a digit is all digits, because the split happens at
                    // each digit boundary, so BigInteger can parse it at any length.
                    val int1 = sArray1[i][0]
                    val int2 = sArray2[i][0]
                    var result = 0
                    if (int1 in '0'..'9' && int2 in '0'..'9') {
                        val nn = BigInteger(sArray1[i])
                        result =
                            nn.compareTo(BigInteger(sArray2[i]))
                    }
                    // Numeric ties fall back to text order, so "01" and "1" are equal as numbers
                    // but "01" sorts first.
                    if (result == 0) {
                        result = sArray1[i].compareTo(sArray2[i])
                    }
                    if (result != 0) {
                        return result
                    }
                }
                // When all shared chunks match, the name with fewer chunks sorts first, for
                // example "file" before "file2".
                return sArray1.size - sArray2.size
            }
            return if (h1.isFolder) -1 else 1
        } catch (ex: Exception) {
            // Any exception during the comparison makes the pair compare as equal. One example is
            // reading the first character of the empty chunk that an empty name produces.
            return 0
        }
    }

    private fun createCloudServiceEntry(): ServiceEntry {
        val cloudService = servicesContainer.getService("cloudapi")
        val cloudName = appContext.getString(R.string.cloud_files)
        return ServiceEntry(
            cloudService,
            cloudName,
            R.drawable.file_list_cloud,
            R.drawable.file_list_cloud_grayscale
        )
    }

    private fun createServiceEntries(): List<ServiceEntry> {
        val entries = ArrayList<ServiceEntry>()
        entries.add(createLocalServiceEntry())
        entries.add(createCloudServiceEntry())
        return entries
    }

    private fun createLocalServiceEntry(): ServiceEntry {
        val localService = servicesContainer.getService("com-optixsoft-filesystem-local")
        val localName = appContext.getString(R.string.local_files)
        return ServiceEntry(
            localService,
            localName,
            R.drawable.file_list_local,
            R.drawable.file_list_local_grayscale
        )
    }

    /**
     * Cancelling first keeps a slower listing of the previous node from finishing after the new
     * node is set. The streaming coroutines swallow the resulting CancellationException.
     */
    private fun cancelJobAndSetNode(node: FileSystemNodeModel) {
        val job = currentJob
        job?.cancel()
        currentNode.setValue(node)
    }

    /**
     * In Editable mode a tap changes the selection; otherwise it opens the node.
     */
    fun onNodeClick(nodeModel: FileSystemNodeModel) {
        if (ViewMode.Editable == mode.getValue()) {
            toggleSelection(nodeModel)
        } else {
            openNode(nodeModel)
        }
    }

    /**
     * A long press opens the node at the root, toggles selection while editing, and in Navigation
     * starts a new single selection.
     */
    fun onNodeLongClick(nodeModel: FileSystemNodeModel) {
        if (ViewMode.DataSource == mode.getValue()) {
            openNode(nodeModel)
        } else if (ViewMode.Editable == mode.getValue()) {
            toggleSelection(nodeModel)
        } else {
            selectNodeIfIdle(nodeModel)
        }
    }

    /**
     * Requires a current node that has a node, and a non-null marked list. The list is cleared
     * before the paste runs, so the marks are gone even if the import fails.
     */
    fun pasteIntoCurrent() {
        val curr_node: Node = currentNode.getValue()!!.node!!
        var nodes: List<Node> = ArrayList<Node>()
        for (node_model in nodeList.getValue()!!) {
            nodes = nodes + node_model.node!!
        }
        nodeList.setValue(null)
        pasteNodesInto(curr_node, nodes)
    }

    private fun pasteNodesInto(current_node: Node, nodes: List<Node>) {
        // The imports run on the io scheduler and results return on the main thread. doOnSubscribe
        // shows progress, and doFinally hides it on success, error or disposal. On success the
        // current folder is listed again so the pasted nodes appear.
        compositeDisposable.add(
            io.reactivex.Completable.fromAction {
                // Nodes are imported one by one. If one throws, the remaining ones are skipped,
                // the earlier ones stay imported, and the error message is sent through
                // messageEvent.
                for (node in nodes) {
                    current_node.importNode(node, nodeCopier)
                }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { progressState.setValue(Pair(true, appContext.getString(R.string.progress))) }
                .doFinally { progressState.setValue(Pair(false, "")) }
                .subscribe({ reopenCurrentNode() }, { e -> messageEvent.setValue(e.message) })
        )
    }

    /**
     * Clears the marked list the same way as pasteIntoCurrent, but the target is a new folder in
     * the cloud service rather than the current node.
     */
    fun copySelectedNodes() {
        var nodes: List<Node> = ArrayList<Node>()
        for (node_model in nodeList.getValue()!!) {
            nodes = nodes + node_model.node!!
        }
        nodeList.setValue(null)
        copyNodes(nodes)
    }

    /**
     * Bypasses the marked list and pastes one node into the given folder.
     */
    fun copyNode(node: Node, nodeFolder: Node) {
        val nodes = ArrayList<Node>()
        nodes.add(node)
        pasteNodesInto(nodeFolder, nodes)
    }

    /**
     * Replaces any earlier marks. Nothing is copied until a paste or copy call reads the list.
     */
    fun markNodesForCopy(fileSystemNodeModelList: List<FileSystemNodeModel>) {
        nodeList.setValue(fileSystemNodeModelList)
    }

    fun markNodeForCopy(fileSystemNodeModel: FileSystemNodeModel) {
        val models = ArrayList<FileSystemNodeModel>()
        models.add(fileSystemNodeModel)
        markNodesForCopy(models)
    }

    // Uploads the nodes into a new timestamped folder of the cloud service.
    private fun copyNodes(nodes: List<Node>) {
        // The 14-digit yyyyMMddHHmmss suffix gives each upload its own folder name at one-second
        // resolution. The same name is shown to the user in the success message.
        val parent_name = "FMS_results_${getCurrentTimestamp()}"
        compositeDisposable.add(
            io.reactivex.Completable.fromAction {
                val cloud_service = servicesContainer.getService("cloudapi")
                // The folder is created on the io thread inside the action. If creating it fails,
                // all imports are skipped and the failure is reported through the error handler.
                val parent_node = cloud_service.provider.rootNode.createFolder(parent_name)
                for (node in nodes) {
                    parent_node.importNode(node, nodeCopier)
                }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { progressState.setValue(Pair(true, appContext.getString(R.string.progress))) }
                .doFinally { progressState.setValue(Pair(false, "")) }
                .subscribe(
                    { messageEvent.setValue(appContext.getString(R.string.files_uploaded_to_the) + " " + parent_name) },
                    { e -> messageEvent.setValue(e.message) }
                )
        )
    }

    /**
     * Each URL is resolved and deleted in order on the io thread. A failure stops the loop,
     * leaving earlier deletions in place, and the current folder is listed again only when every
     * deletion succeeds.
     */
    fun deleteNodesByUrl(nodeUrlArray: Array<String>) {
        compositeDisposable.add(
            io.reactivex.Completable.fromAction {
                for (nodeUrl in nodeUrlArray) {
                    val node: Node = nodeForUrl(nodeUrl)
                    node.delete()
                }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { progressState.setValue(Pair(true, appContext.getString(R.string.progress))) }
                .doFinally { progressState.setValue(Pair(false, "")) }
                .subscribe({ reopenCurrentNode() }, { e -> messageEvent.setValue(e.message) })
        )
    }

    /**
     * The null check on node happens inside the action. A model without a node is therefore
     * reported through messageEvent rather than thrown on the caller's thread.
     */
    fun createFolder(nodeModel: FileSystemNodeModel, name: String) {
        val node = nodeModel.node
        compositeDisposable.add(
            io.reactivex.Completable.fromAction { node!!.createFolder(name) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { progressState.setValue(Pair(true, appContext.getString(R.string.progress))) }
                .doFinally { progressState.setValue(Pair(false, "")) }
                .subscribe({ reopenCurrentNode() }, { e -> messageEvent.setValue(e.message) })
        )
    }

    /**
     * The new name keeps the old MIME type, so only the text changes. If the error has no message,
     * the generic error string is shown instead.
     */
    fun renameNodeByUrl(nodeUrl: String, name: String) {
        compositeDisposable.add(
            io.reactivex.Completable.fromAction {
                val node: Node = nodeForUrl(nodeUrl)
                node.rename(FileName(name, node.name.mimeType))
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { progressState.setValue(Pair(true, appContext.getString(R.string.progress))) }
                .doFinally { progressState.setValue(Pair(false, "")) }
                .subscribe(
                    { reopenCurrentNode() },
                    { e -> messageEvent.setValue(e.message ?: appContext.getString(R.string.error)) }
                )
        )
    }

    /**
     * The URL's scheme picks the service from services. With no matching service the !! throws,
     * and inside the callers' actions that becomes an error message.
     */
    private fun nodeForUrl(url: String): Node {
        val srcPath: SchemedPath = SchemedPath.parse(url)
        val scheme = srcPath.scheme
        val service: CloudService = findServiceByScheme(scheme)!!
        return service.provider.nodeForLocator(srcPath)
    }

    /**
     * Pairs a service with its row title and with the icons for the connected and disconnected
     * states.
     */
    class ServiceEntry(
        val service: CloudService,
        val title: String,
        val connectedIcon: Int,
        private val disconnectedIcon: Int
    ) {

        /**
         * Two entries are equal only when all four fields are equal, matching hashCode, which
         * mixes the same four fields.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false

            val that = o as ServiceEntry

            return if (service != that.service) false else if (title != that.title) false else if (connectedIcon != that.connectedIcon) false else disconnectedIcon == that.disconnectedIcon

        }

        override fun hashCode(): Int {
            var result = service.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + connectedIcon
            result = 31 * result + disconnectedIcon
            return result
        }

        override fun toString(): String {
            return "ServiceEntry(service=$service, title=$title, connectedIcon=$connectedIcon, disconnectedIcon=$disconnectedIcon)"
        }
    }

    /**
     * Returns the first entry whose scheme matches, or null when none does.
     */
    protected fun findServiceByScheme(scheme: String): CloudService? {
        for (entry in services) {
            if (entry.service.scheme == scheme) {
                return entry.service
            }
        }
        return null
    }

    fun getNodesResult(): MutableLiveData<Resource<List<FileSystemNodeModel>>> {
        return nodesResult
    }

    fun getNodeList(): MutableLiveData<List<FileSystemNodeModel>> {
        return nodeList
    }

    fun getMode(): MutableLiveData<ViewMode> {
        return mode
    }

    fun getCurrentNode(): MutableLiveData<FileSystemNodeModel> {
        return currentNode
    }

    fun getEvents(): OperationRepository<DocumentEvent> {
        return events
    }

    fun getBusy(): MutableLiveData<Boolean> {
        return busy
    }

    /**
     * Returns null when the URI string cannot be turned into a tree document.
     */
    fun parseDocumentFile(uriString: String): androidx.documentfile.provider.DocumentFile? {
        var documentFile: androidx.documentfile.provider.DocumentFile? = null
        try {
            documentFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(appContext, Uri.parse(uriString))
        } catch (e: Exception) {
            // an unusable URI yields no document file
        }
        return documentFile
    }

    /**
     * Needs a loaded result: while loading, the data is null and the !! throws.
     */
    fun getSelectedNodes(): List<FileSystemNodeModel> {
        val array = ArrayList<FileSystemNodeModel>()
        for (node in nodesResult.getValue()!!.data!!) {
            if (node.isSelected) {
                array.add(node)
            }
        }
        return array
    }

    protected fun getSettings(): SettingsProvider {
        return settings
    }

    /**
     * Called by openNodeOrFolder for any node that is not a folder.
     */
    protected abstract fun openFileNode(nodeModel: FileSystemNodeModel)

    /**
     * Returns true when back was handled here, either by leaving selection mode or by moving to
     * the parent. At the root model the parent is null, so it returns false and the caller can
     * handle back itself.
     */
    fun onBackPressed(): Boolean {
        if (ViewMode.Editable == mode.getValue()) {
            switchToNavigation()
            return true
        }

        val current = currentNode.getValue()!!
        val parent = current.parent

        if (parent != null) {
            openNode(parent)
            return true
        }

        return false
    }

    fun isNavigationMode(): Boolean {
        return mode.getValue() == ViewMode.Navigation
    }

    /**
     * Posting the same result again makes observers redraw after the selection flags were cleared
     * in place.
     */
    private fun switchToNavigation() {
        mode.setValue(ViewMode.Navigation)
        clearSelection()
        nodesResult.setValue(nodesResult.getValue())
    }

    fun clearSelection() {
        val models = nodesResult.getValue()?.data
        if (models != null) {
            for (m in models) {
                m.isSelected = false
            }
        }
    }

    fun reopenCurrentNode() {
        openNode(currentNode.getValue()!!)
    }

    /**
     * Does nothing while busy is true; busy must hold a value, which init provides. Any earlier
     * selection is cleared so only the pressed node ends up selected.
     */
    private fun selectNodeIfIdle(node: FileSystemNodeModel?) {
        if (busy.getValue()!!) {
            return
        }
        clearSelection()
        node?.let { toggleSelection(it) }
    }

    /**
     * isSelected changes on the model in place, so the same result is posted again to notify
     * observers. Any toggle enters Editable, even one that deselects the last item.
     */
    private fun toggleSelection(node: FileSystemNodeModel) {
        node.isSelected = !node.isSelected
        nodesResult.setValue(nodesResult.getValue())
        mode.setValue(ViewMode.Editable)
    }

    /**
     * Does nothing for models without a service. The tree URI is saved as the local path and the
     * measurement path is reset before the service gets the new tree and is opened.
     */
    fun attachDocumentFile(nodeViewModel: FileSystemNodeModel, documentFile: androidx.documentfile.provider.DocumentFile) {
        val service = nodeViewModel.service
        if (service != null) {
            settings.connectionStore.localPath = documentFile.uri.toString()
            settings.measurementPrefs.setMeasPath("")
            service.setDocumentFile(documentFile)
            openServiceNode(nodeViewModel)
        }
    }

    /**
     * A service that has a provider counts as ready. Without one, the saved local path is tried,
     * and it succeeds only if it parses to a directory, which is then attached to the service.
     */
    fun ensureServiceAuthorized(service: CloudService): Boolean {
        if (service.provider == null) {
            val documentFile = parseDocumentFile(settings.connectionStore.localPath)
            if (documentFile != null && documentFile.isDirectory) {
                service.setDocumentFile(documentFile)
                return true
            }
            return false
        }
        return true
    }

    /**
     * Models that carry a service are data-source rows and open through openServiceNode. All other
     * models are nodes inside a folder tree.
     */
    fun openNode(nodeModel: FileSystemNodeModel) {
        val service = nodeModel.service

        if (service != null) {
            openServiceNode(nodeModel)
        } else {
            openNodeOrFolder(nodeModel)
        }
    }

    /**
     * Requires a node. Folders are listed, and anything else goes to openFileNode.
     */
    fun openNodeOrFolder(nodeModel: FileSystemNodeModel) {
        val model = nodeModel.node!!

        if (model.isFolder) {
            openFolderOrRoot(nodeModel)
        } else {
            openFileNode(nodeModel)
        }
    }

    private fun openFolderOrRoot(nodeModel: FileSystemNodeModel) {
        if (nodeModel == rootNode) {
            showRootNode()
        } else {
            navigateIntoFolder(nodeModel)
        }
    }

    /**
     * The old job is cancelled and the node set before the new listing starts, so currentJob
     * always points at the listing for the current node.
     */
    protected fun navigateIntoFolder(nodeModel: FileSystemNodeModel) {
        cancelJobAndSetNode(nodeModel)
        mode.setValue(ViewMode.Navigation)
        startAsyncFolderStreaming(nodeModel)
    }

    /**
     * The root list comes straight from services, so it is a success at once with no loading
     * state.
     */
    fun showRootNode() {
        cancelJobAndSetNode(rootNode)
        mode.setValue(ViewMode.DataSource)
        nodesResult.setValue(Resource.success(buildRootNodeModels()))
    }

    protected fun buildRootNodeModels(): List<FileSystemNodeModel> {
        val models = ArrayList<FileSystemNodeModel>()
        for (entry in services) {
            // An entry whose model throws FileSystemException is left out, and the other entries
            // are still shown.
            try {
                models.add(
                    FileSystemNodeModel(
                        rootNode, entry.title, entry.connectedIcon, entry.service
                    )
                )
            } catch (e: FileSystemException) {
                e.printStackTrace()
            }
        }
        return models
    }

    /**
     * A disconnected service posts a message and leaves the current node, mode and listing
     * unchanged.
     */
    protected fun openServiceNode(nodeModel: FileSystemNodeModel) {
        val service = nodeModel.service!!
        if (!service.isConnected) {
            messageEvent.postValue(appContext.getString(R.string.file_system_not_connected))
            return
        }
        cancelJobAndSetNode(nodeModel)
        mode.setValue(ViewMode.Navigation)
        startAsyncServiceNodeStreaming(nodeModel)
    }

    /**
     * Lists the children of the resolver's root node rather than the model's own node. Sorting and
     * filtering in buildNodeModels also run on the IO dispatcher.
     */
    private fun startAsyncServiceNodeStreaming(nodeModel: FileSystemNodeModel) {
        currentJob = viewModelScope.launch {
            // Loading is posted on the main thread before the IO work begins, so observers clear
            // the old list first.
            nodesResult.setValue(Resource.loading(null))
            try {
                val nodes = withContext(Dispatchers.IO) {
                    val parent = nodeModel.resolver!!
                    val children = parent.rootNode.listChildren()
                    buildNodeModels(nodeModel, children)
                }
                nodesResult.setValue(Resource.success(nodes))
            } catch (e: FileSystemException) {
                // Both failure branches post an error with the exception message, or the generic
                // error string when there is none. Cancellation is caught separately, so a
                // cancelled listing posts nothing over the newer node's result.
                nodesResult.setValue(Resource.error(e.message ?: appContext.getString(R.string.error), null))
            } catch (e: CancellationException) {
                // the job is cancelled when another node is opened
            } catch (e: Exception) {
                nodesResult.setValue(Resource.error(e.message ?: appContext.getString(R.string.error), null))
            }
        }
    }

    /**
     * Follows the same flow as startAsyncServiceNodeStreaming, but the children come from the
     * model's own node.
     */
    private fun startAsyncFolderStreaming(nodeModel: FileSystemNodeModel) {
        currentJob = viewModelScope.launch {
            nodesResult.setValue(Resource.loading(null))
            try {
                val nodes = withContext(Dispatchers.IO) {
                    val parent = nodeModel.node!!
                    val children = parent.listChildren()
                    buildNodeModels(nodeModel, children)
                }
                nodesResult.setValue(Resource.success(nodes))
            } catch (e: FileSystemException) {
                // Uses the same error handling as the service listing: the exception message, or
                // the generic error string when there is none.
                nodesResult.setValue(Resource.error(e.message ?: appContext.getString(R.string.error), null))
            } catch (e: CancellationException) {
                // the job is cancelled when another node is opened
            } catch (e: Exception) {
                nodesResult.setValue(Resource.error(e.message ?: appContext.getString(R.string.error), null))
            }
        }
    }
}
