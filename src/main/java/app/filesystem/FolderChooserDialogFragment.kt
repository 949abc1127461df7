/*
 * Shows a dialog in which the user browses a file system held by ChooseFolderViewModel and
 * confirms a folder. onCreateDialog inflates rootView, wires the list, toolbar and add button,
 * subscribes to the view model's mode, node-load and message streams, and optionally starts
 * loading from a URL argument. Mode changes switch between a data-source view, where OK is
 * disabled, and a navigation view with a back arrow, paste item and add button. Adding a folder
 * goes through CreateFolderDialogFragment, whose result comes back through onActivityResult; OK
 * sends the current folder to the target fragment.
 */
package app.filesystem

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import filesystem.FileSystemViewModel
import filesystem.Node
import app.resource.LoadState
import app.resource.Resource
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selnovio.oltsapp.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * A [DialogFragment] that lets the user browse the file system and choose a folder.
 *
 * Confirmation fires [android.app.Activity.RESULT_OK] on the target fragment with the
 * chosen folder [Node] in the result [Intent] under [extraFolderKey]. A node passed to
 * [newInstanceWithNode] is returned under [extraNodeKey].
 */
class FolderChooserDialogFragment : DialogFragment() {

    companion object {
        val TAG = FolderChooserDialogFragment::class.java.name
        /**
         * Tags the create-folder dialog so onActivityResult can pick out its result.
         */
        private const val REQUEST_CODE = 202
        val argUrlKey = "ARG_URL"
        val argNodeKey = "ARG_NODE"
        val extraNodeKey = "EXTRA_NODE"
        val extraFolderKey = "EXTRA_FOLDER"

        /**
         * Creates a new instance that opens the given [url] when the dialog is created.
         *
         * @param url URL passed to the view model.
         */
        fun newInstanceWithUrl(url: String): FolderChooserDialogFragment =
            FolderChooserDialogFragment().apply {
                // Read back in onCreateDialog with getSerializable and a String? cast.
                arguments = Bundle().apply { putSerializable(argUrlKey, url) }
            }

        /**
         * Creates a new instance carrying [node].
         *
         * @param node [Node] returned with the result under [extraNodeKey].
         */
        fun newInstanceWithNode(node: Node): FolderChooserDialogFragment =
            FolderChooserDialogFragment().apply {
                // Not used for loading; onPositiveClicked only echoes this node back under
                // extraNodeKey.
                arguments = Bundle().apply { putSerializable(argNodeKey, node) }
            }
    }

    /**
     * Lazy, so the view model is first resolved in onCreateDialog, once the fragment is attached.
     */
    private val viewModel by lazy {
        getViewModel<ChooseFolderViewModel>()
    }
    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Assigned in onCreateDialog; the scroll listener, mode setups and load handlers all read it,
     * so they must not run before that.
     */
    private lateinit var rootView: View
    private lateinit var fileSystemAdapter: FileSystemAdapter

    // Hides the add button while scrolling down and shows it again when scrolling up or at the top.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scroll deltas of 10 pixels or less in either direction leave the button alone: dy =
            // 15 hides it, dy = -5 changes nothing, dy = -12 shows it.
            if (dy > 10) {
                if (rootView.findViewById<FloatingActionButton>(R.id.fab_add).isShown &&
                    viewModel.isNavigationMode()) {
                    rootView.findViewById<FloatingActionButton>(R.id.fab_add).hide()
                }
            }
            if (dy < -10) {
                if (!rootView.findViewById<FloatingActionButton>(R.id.fab_add).isShown &&
                    viewModel.isNavigationMode()) {
                    rootView.findViewById<FloatingActionButton>(R.id.fab_add).show()
                }
            }
            // Reaching the top of the list shows the button whatever the scroll delta was.
            if (!recyclerView.canScrollVertically(-1) && viewModel.isNavigationMode()) {
                rootView.findViewById<FloatingActionButton>(R.id.fab_add).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        rootView = inflater.inflate(R.layout.file_system_dialog_choose_folder, null)

        setupRecyclerView()

        // The observers use the fragment itself as lifecycle owner and drive all UI updates below.
        viewModel.getMode().observe(this) {
            onSelectionModeChanged(it)
        }
        viewModel.getNodesResult().observe(this) {
            onLoadStateChanged(it)
        }
        viewModel.message.observe(this) {
            showError(it)
        }

        rootView.findViewById<FloatingActionButton>(R.id.fab_add)
            .setOnClickListener(this::onAddFolderClicked)
        // This replaces the listener set in setupRecyclerView, so tapping the empty text calls
        // reopenCurrentNode rather than onEmptyViewClicked.
        rootView.findViewById<TextView>(R.id.list_item_empty_text)
            .setOnClickListener(this::onRetryClicked)

        // Without a URL argument nothing is loaded here.
        val url = arguments?.getSerializable(argUrlKey) as String?
        if (url != null) {
            viewModel.openAsyncNodeStreaming(url)
        }

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.dialog_choose_folder)
        builder.setView(rootView)
        builder.setPositiveButton(R.string.ok, this::onPositiveClicked)
        builder.setNegativeButton(R.string.cancel, this::onNegativeClicked)
        // Back presses and outside touches no longer close the dialog, so it closes through its
        // buttons.
        isCancelable = false

        return builder.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                // A missing result Intent or folder name ends here without creating anything.
                val folderName = data?.getStringExtra(CreateFolderDialogFragment.extraKey) ?: return
                // Requires the view model to have a current node whenever a create-folder result
                // arrives.
                viewModel.createFolder(viewModel.getCurrentNode().value!!, folderName)
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private fun onSelectionModeChanged(mode: FileSystemViewModel.ViewMode?) {
        if (mode == FileSystemViewModel.ViewMode.DataSource) {
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
            setupDataSourceMode()
        } else {
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
            setupNavigationMode()
        }
    }

    /**
     * LOADING empties the list and starts the spinner. SUCCESS shows the loaded models. ERROR
     * leaves the list as it is and shows the empty text as a retry target. Other states are
     * ignored.
     */
    private fun onLoadStateChanged(resource: Resource<*>) {
        when(resource.state) {
            LoadState.LOADING -> {
                fileSystemAdapter.clearNodes()
                rootView.findViewById<TextView>(R.id.list_item_empty_text).visibility = View.GONE
                rootView.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
            }
            LoadState.SUCCESS -> {
                @Suppress("UNCHECKED_CAST")
                val nodeModels = resource.data!! as List<FileSystemNodeModel>
                fileSystemAdapter.setNodeModels(nodeModels)
                rootView.findViewById<TextView>(R.id.list_item_empty_text).visibility = View.GONE
                rootView.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
            LoadState.ERROR -> {
                rootView.findViewById<TextView>(R.id.list_item_empty_text).visibility = View.VISIBLE
                rootView.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
            else -> {}
        }
    }

    private fun showError(message: String?) {
        // A null message produces no toast.
        if (message == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun onAddFolderClicked(view: View) {
        openNewFolderDialog()
    }

    private fun onRetryClicked(view: View) {
        viewModel.reopenCurrentNode()
    }

    private fun onPositiveClicked(dialog: DialogInterface, which: Int) {
        // With no current node nothing is sent, though the AlertDialog button still dismisses the
        // dialog.
        val currentNode = viewModel.getCurrentNode().value ?: return
        val data = Intent().apply {
            // The node argument goes into the result only when the dialog was created with
            // newInstanceWithNode.
            arguments?.getSerializable(argNodeKey)?.let { putExtra(extraNodeKey, it as Node) }
            // Without a selected node the provider's root folder is returned.
            putExtra(extraFolderKey, currentNode.node ?: currentNode.service!!.provider.root)
        }
        // With no target fragment the result is dropped.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
    }

    private fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun setupDataSourceMode() {
        rootView.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.main_menu_data_sources)
        rootView.findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        // The menu is cleared before inflating so that repeated mode switches do not stack menu
        // items.
        rootView.findViewById<Toolbar>(R.id.toolbar).menu.clear()
        rootView.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.empty)
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe).isEnabled = false
        // Removing the listener keeps the add button hidden while scrolling in data-source mode;
        // navigation mode adds it back.
        rootView.findViewById<RecyclerView>(R.id.recycler).removeOnScrollListener(scrollListener)
        rootView.findViewById<FloatingActionButton>(R.id.fab_add).hide()
    }

    private fun setupNavigationMode() {
        val currentNode = viewModel.getCurrentNode().value
        // Navigation mode requires a current node; a null value throws here.
        rootView.findViewById<Toolbar>(R.id.toolbar).title = currentNode!!.name
        rootView.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        rootView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(this::onNavigationClicked)
        rootView.findViewById<Toolbar>(R.id.toolbar).menu.clear()
        rootView.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.file_system_navigation_mode)
        // The paste item shows only while the view model holds a node list, titled with its size:
        // three nodes gives the title "3".
        if (viewModel.getNodeList().value != null) {
            val size = viewModel.getNodeList().value!!.size
            rootView.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.paste).isVisible = true
            rootView.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.paste).title = "$size"
        }
        rootView.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this::onMenuItemSelected)
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe).isEnabled = true
        rootView.findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(scrollListener)
        rootView.findViewById<FloatingActionButton>(R.id.fab_add).show()
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.paste -> {
                viewModel.pasteIntoCurrent()
            }
        }
        // Returns false for every item, including paste, so no click is reported as consumed.
        return false
    }

    private fun onNavigationClicked(v: View) {
        navigateUp()
    }

    private fun setupRecyclerView() {
        val adapter = FileSystemAdapter(viewModel, object : FileSystemAdapter.Listener {
            override fun onNodeLongClick(fileSystemNodeModel: FileSystemNodeModel) {
                viewModel.onNodeLongClick(fileSystemNodeModel)
            }

            override fun onNodeMenuItemClick(fileSystemNodeModel: FileSystemNodeModel, item: MenuItem?) {
                // Only a null item counts as a plain tap that opens the node; any real menu item
                // is ignored here.
                if (item == null) {
                    viewModel.onNodeClick(fileSystemNodeModel)
                }
            }
        })
        fileSystemAdapter = adapter

        val layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.recycler).clipToPadding = true
        rootView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        // A pull to refresh reopens the current node, which passes through LOADING again and
        // clears the list first.
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            reloadCurrentNode()
        }

        rootView.findViewById<TextView>(R.id.list_item_empty_text).setOnClickListener(this::onEmptyViewClicked)
    }

    private fun reloadCurrentNode() {
        val currentNode = viewModel.getCurrentNode().value ?: return
        viewModel.openNode(currentNode)
    }

    private fun onEmptyViewClicked(v: View) {
        val currentNode = viewModel.getCurrentNode().value ?: return
        viewModel.openNode(currentNode)
    }

    private fun openNewFolderDialog() {
        val dialog = CreateFolderDialogFragment.newInstance()
        // Setting this fragment as the target routes the new folder name back to onActivityResult
        // under REQUEST_CODE.
        dialog.setTargetFragment(this, REQUEST_CODE)
        dialog.show(parentFragmentManager, CreateFolderDialogFragment.tag)
    }

    private fun navigateUp(): Boolean {
        // The view model decides what going back means; onNavigationClicked ignores the returned
        // flag.
        return viewModel.onBackPressed()
    }
}
