/*
 * Shows one measurement document in one of two expandable tables and routes toolbar actions to
 * DocumentViewModel. onViewCreated wires both adapters and loads the document from the arguments
 * when the view model holds none. It then observes the name, the select-all state, the content and
 * the node-locator events. Content with sweep tables shows the sweep layout and hides the plain
 * one; otherwise the reverse happens. Upload results arrive through a fragment result listener
 * registered in onCreate, and update confirmations arrive through onActivityResult under a request
 * code. Both end in view model calls.
 */
package app.lantavia.document

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.setFragmentResultListener
import app.ui.olts.OltsSweepTableAdapter
import app.ui.olts.OltsTableAdapter
import base.ViewModelFragment
import com.selnovio.oltsapp.R
import app.lantavia.model.DocumentEvent
import app.lantavia.model.OltsDocumentRecord
import navigation.Navigator
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewIds

class OltsDocumentFragment : ViewModelFragment<DocumentViewModel>() {

    /**
     * Koin scopes this view model to the fragment, so its state outlives configuration changes.
     * The null check on documentName below depends on that.
     */
    override val viewModel: DocumentViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        val sweepTableAdapter =
            OltsSweepTableAdapter(viewModel.unitFormatter)
        view.findViewById<ExpandableListView>(ViewIds.sweepTableList).setAdapter(sweepTableAdapter)


        val tableAdapter =
            OltsTableAdapter(viewModel.unitFormatter)
        view.findViewById<ExpandableListView>(ViewIds.tableList).setAdapter(tableAdapter)



        // Load only when the view model holds no document yet: on first creation, and when state is
        // restored in a new process.
        if (viewModel.documentName.value == null) {
            (arguments?.getSerializable(DOCUMENT_KEY) as OltsDocumentRecord?)?.let {
                viewModel.loadDocument(it)
            }
        }

        viewModel.documentName.observe(viewLifecycleOwner) {
            requireView().findViewById<Toolbar>(ViewIds.toolbar).title = it
        }

        viewModel.allSelected.observe(viewLifecycleOwner) { isChecked ->
            val checkbox = view.findViewById<CheckBox>(ViewIds.selectAllCheckBox)
            // Detached while syncing so the programmatic change does not trigger the listener
            checkbox.setOnCheckedChangeListener(null)
            checkbox.setChecked(isChecked)
            // Ticking the box selects or clears every row in both adapters and then writes back to
            // the view model. That write fires this observer again, which installs the listener
            // once more.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                tableAdapter.setAllSelected(isChecked)
                sweepTableAdapter.setAllSelected(isChecked)
                viewModel.allSelected.value = isChecked
            }

        }


        viewModel.documentContent.observe(viewLifecycleOwner) {

            // Sweep tables take priority, so a document with both kinds shows only its sweep
            // tables. Exactly one of the two layouts is visible after each update.
            if (it.sweepTables.size > 0) {
                sweepTableAdapter.setTables(it.sweepTables)

                // Groups are expanded only after setTables, so groupCount is read for the new
                // content. Each update expands every group again, including groups the user
                // collapsed.
                for (i in 0 until sweepTableAdapter.groupCount) {
                    requireView().findViewById<ExpandableListView>(ViewIds.sweepTableList).expandGroup(i)
                }
                view.findViewById<LinearLayout>(ViewIds.tableLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(ViewIds.sweepTableLayout).visibility = View.VISIBLE

            } else {
                tableAdapter.setTables(it.tables)

                for (i in 0 until tableAdapter.groupCount) {
                    requireView().findViewById<ExpandableListView>(ViewIds.tableList).expandGroup(i)
                }
                view.findViewById<LinearLayout>(ViewIds.tableLayout).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(ViewIds.sweepTableLayout).visibility = View.GONE
            }


        }

        // Each node-locator event is handed to Navigator together with the host activity.
        viewModel.nodeLocator.observe(viewLifecycleOwner) { nodeLocatorEvent ->
            Navigator.navigate(requireActivity(), nodeLocatorEvent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.olts_document_fragment, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is bound to this fragment's lifecycle rather than to its view. A bundle
        // without a payload under KEY_EXTRA_DATA fails the non-null cast, while a missing image
        // reaches the view model as null.
        setFragmentResultListener(UPLOAD_FRAGMENT_KEY) { _, params ->

            val data = params.getSerializable(KEY_EXTRA_DATA) as UploadPayload

            val image = params.getParcelable<Bitmap>(KEY_EXTRA_IMAGE)

            viewModel.uploadRServerResult(data, image)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only REQUEST_CODE_UPDATE is handled, and only with RESULT_OK. Other codes and cancelled
        // results are ignored.
        when (requestCode) {
            REQUEST_CODE_UPDATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.updateFile()
                }
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener(::onNavigationClick)
        // Clearing before inflating keeps the menu items from appearing twice when the toolbar
        // already holds them.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_olts_document)
        toolbar.setOnMenuItemClickListener {
            onMenuItemClick(it)
        }
    }

    private fun onNavigationClick(view: View) {
        // RESULT_OK tells the caller that the document was saved. Otherwise the activity finishes
        // with the result it already had.
        if (viewModel.saved)
            activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.showInfo -> showInfo()
            R.id.saveRServer -> {

                if (viewModel.isRServerConnected) {
                    val documentName = viewModel.documentName.value
                    // A missing name is passed as an empty string, so the dialog always receives a
                    // value.
                    UploadRserverDialogFragment.newInstance(documentName ?: "").show(parentFragmentManager, null)
                } else
                    Toast.makeText(context, "Rserver not connected!", Toast.LENGTH_SHORT).show()

            }
            R.id.updateFile -> updateFile()
            R.id.generatePdf -> viewModel.generatePdf()
        }
        // Returning false reports every item, handled or not, as not consumed.
        return false
    }

    companion object {
        /**
         * The event is stored under DOCUMENT_KEY. onViewCreated reads that key back as an
         * OltsDocumentRecord, so the event given here has to be one for the cast to succeed.
         */
        fun newInstance(document: DocumentEvent): androidx.fragment.app.Fragment {
            val fragment =
                OltsDocumentFragment()
            val arguments = Bundle()
            arguments.putSerializable(DOCUMENT_KEY, document)
            fragment.arguments = arguments
            return fragment
        }

        private const val REQUEST_CODE_UPDATE = 405
        private const val DOCUMENT_KEY = "document"
        private const val UPLOAD_FRAGMENT_KEY = "upload_rserver_key"
        private const val KEY_EXTRA_DATA = "upload_rserver_extra_data"
        private const val KEY_EXTRA_IMAGE = "upload_rserver_extra_image"
    }


    private fun showInfo() {
        // The document content is the OxltsData that the info dialog shows. Before any content
        // arrives, this menu item does nothing.
        val oxltsData = viewModel.documentContent.value

        oxltsData?.let {
            InfoDialogFragment.newInstance(it).show(parentFragmentManager, null)

        }
    }

    private fun updateFile() {
        UpdateDialogFragment.newInstance().apply {
            // The target fragment lets the dialog's result reach onActivityResult under
            // REQUEST_CODE_UPDATE.
            setTargetFragment(this@OltsDocumentFragment, REQUEST_CODE_UPDATE)
        }.show(parentFragmentManager, null)
    }

}
