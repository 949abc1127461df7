package app.filesystem

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resource.LoadState
import app.resource.Resource
import base.ViewModelFragment
import com.selnovio.oltsapp.R
import com.selnovio.oltsapp.ui.filesystem.setting.FileSystemSettingActivity
import common.BackPressHandler
import filesystem.FileSystemViewModel
import filesystem.Node
import navigation.Navigator
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The "data sources" screen: the storage services, then their folders and files. A tap opens a
 * node, a long press selects it, the row menu acts on one node and the toolbar on the selection,
 * the copied nodes and the storage settings. Back climbs to the parent folder.
 */
class FileSystemFragment : ViewModelFragment<FileDocumentViewModel>(), BackPressHandler {

    companion object {
        private const val LOCAL_SERVICE = "com-optixsoft-filesystem-local"
        private const val REQUEST_ROOT_FOLDER = 501
        private const val REQUEST_RENAME = 502
        private const val REQUEST_DELETE = 503
        private const val REQUEST_COPY_TO = 504

        fun newInstance(): Fragment = FileSystemFragment()
    }

    override val viewModel: FileDocumentViewModel by viewModel()

    private lateinit var adapter: FileSystemAdapter
    private lateinit var pathAdapter: FileSystemToolbarAdapter

    /** The local storage row that waits for the user to pick its folder. */
    private var pendingModel: FileSystemNodeModel? = null

    private val folderPicker = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { onFolderPicked(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.file_system_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.main_menu_data_sources)
        toolbar.inflateMenu(R.menu.file_system_fragment)
        toolbar.setOnMenuItemClickListener { onToolbarItemClick(it) }

        adapter = FileSystemAdapter(viewModel, object : FileSystemAdapter.Listener {
            override fun onNodeLongClick(nodeModel: FileSystemNodeModel) = viewModel.onNodeLongClick(nodeModel)

            override fun onNodeMenuItemClick(nodeModel: FileSystemNodeModel, menuItem: MenuItem?) =
                onNodeAction(nodeModel, menuItem)
        })
        val list = view.findViewById<RecyclerView>(R.id.recycler)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        pathAdapter = FileSystemToolbarAdapter { viewModel.openNode(it) }
        val path = view.findViewById<RecyclerView>(R.id.pathRecycler)
        path.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        path.adapter = pathAdapter
        view.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener { viewModel.reopenCurrentNode() }
        view.findViewById<TextView>(R.id.list_item_empty_text).setOnClickListener { viewModel.reopenCurrentNode() }

        viewModel.getNodesResult().observe(viewLifecycleOwner) { showNodes(it) }
        viewModel.getMode().observe(viewLifecycleOwner) {
            // The rows' look depends on the mode
            adapter.notifyDataSetChanged()
            updateMenu()
        }
        viewModel.getNodeList().observe(viewLifecycleOwner) { updateMenu() }
        viewModel.getCurrentNode().observe(viewLifecycleOwner) { pathAdapter.setNodeModel(it) }
        viewModel.getEvents().observe(viewLifecycleOwner) { Navigator.navigate(requireActivity(), it) }
    }

    override fun onBackPressed(): Boolean = viewModel.onBackPressed()

    private fun showNodes(resource: Resource<List<FileSystemNodeModel>>) {
        val root = requireView()
        root.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = resource.state == LoadState.LOADING
        val emptyText = root.findViewById<TextView>(R.id.list_item_empty_text)
        emptyText.visibility = if (resource.state == LoadState.ERROR) View.VISIBLE else View.GONE
        if (resource.state == LoadState.ERROR) {
            emptyText.text = resource.message ?: getString(R.string.file_system_retry)
        }
        adapter.setNodeModels(resource.data ?: emptyList())
    }

    private fun updateMenu() {
        val menu = view?.findViewById<Toolbar>(R.id.toolbar)?.menu ?: return
        val mode = viewModel.getMode().value
        val editable = mode == FileSystemViewModel.ViewMode.Editable
        menu.findItem(R.id.paste).isVisible =
            mode == FileSystemViewModel.ViewMode.Navigation && viewModel.getNodeList().value != null
        menu.findItem(R.id.copy).isVisible = editable
        menu.findItem(R.id.send_to_cloud).isVisible = editable
        menu.findItem(R.id.delete).isVisible = editable
    }

    private fun onToolbarItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.paste -> viewModel.pasteIntoCurrent()
            R.id.copy -> {
                viewModel.markNodesForCopy(viewModel.getSelectedNodes())
                viewModel.onBackPressed()
            }
            R.id.send_to_cloud -> {
                viewModel.markNodesForCopy(viewModel.getSelectedNodes())
                viewModel.copySelectedNodes()
                viewModel.onBackPressed()
            }
            R.id.delete -> {
                val urls = viewModel.getSelectedNodes().mapNotNull { it.node?.locator?.toJson() }
                showDialog(DeleteNodesDialog.Companion.forNodes(urls.toTypedArray()), REQUEST_DELETE, DeleteNodesDialog.Companion.tag)
            }
            R.id.settings -> startActivity(Intent(requireContext(), FileSystemSettingActivity::class.java))
            else -> return false
        }
        return true
    }

    /** A plain tap comes with no menu item. */
    private fun onNodeAction(nodeModel: FileSystemNodeModel, item: MenuItem?) {
        if (item == null || item.itemId == R.id.open) {
            val service = nodeModel.service
            if (service != null && service.type == LOCAL_SERVICE && !viewModel.ensureServiceAuthorized(service)) {
                pendingModel = nodeModel
                showDialog(ChooseRootFolderDialog(), REQUEST_ROOT_FOLDER, ChooseRootFolderDialog.Companion.tag)
            } else {
                viewModel.onNodeClick(nodeModel)
            }
            return
        }
        val node = nodeModel.node ?: return
        val url = node.locator.toJson()
        when (item.itemId) {
            R.id.copy -> viewModel.markNodeForCopy(nodeModel)
            R.id.copy_to_folder ->
                showDialog(FolderChooserDialogFragment.newInstanceWithNode(node), REQUEST_COPY_TO, FolderChooserDialogFragment.TAG)
            R.id.send_to_cloud -> {
                viewModel.markNodeForCopy(nodeModel)
                viewModel.copySelectedNodes()
            }
            R.id.share -> {
                val send = Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(node.location))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(send, null))
            }
            R.id.rename -> showDialog(RenameNodeDialog.Companion.newInstance(url), REQUEST_RENAME, RenameNodeDialog.Companion.tag)
            R.id.delete -> showDialog(DeleteNodesDialog.Companion.forNode(url), REQUEST_DELETE, DeleteNodesDialog.Companion.tag)
        }
    }

    private fun showDialog(dialog: DialogFragment, requestCode: Int, tag: String) {
        dialog.setTargetFragment(this, requestCode)
        dialog.show(parentFragmentManager, tag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_ROOT_FOLDER -> folderPicker.launch(null)
            REQUEST_RENAME -> viewModel.renameNodeByUrl(
                data!!.getStringExtra(RenameNodeDialog.Companion.extraNodeUrlKey)!!,
                data.getStringExtra(RenameNodeDialog.Companion.extraNewNameKey)!!
            )
            REQUEST_DELETE -> viewModel.deleteNodesByUrl(data!!.getStringArrayExtra(DeleteNodesDialog.Companion.extraNodeUrlArrayKey)!!)
            REQUEST_COPY_TO -> viewModel.copyNode(
                data!!.getSerializableExtra(FolderChooserDialogFragment.extraNodeKey) as Node,
                data.getSerializableExtra(FolderChooserDialogFragment.extraFolderKey) as Node
            )
        }
    }

    private fun onFolderPicked(uri: Uri?) {
        val nodeModel = pendingModel ?: return
        uri ?: return
        val documentFile = DocumentFile.fromTreeUri(requireContext(), uri) ?: return
        requireContext().contentResolver.takePersistableUriPermission(
            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        pendingModel = null
        viewModel.attachDocumentFile(nodeModel, documentFile)
    }
}
