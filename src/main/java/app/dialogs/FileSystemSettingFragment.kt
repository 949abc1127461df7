/*
 * Drives a settings screen for three data sources: a server identified by serial number and
 * address, a cloud account with server URL, credentials and a project list, and a local root
 * folder. Button clicks and popup menu items open dialogs or call the injected
 * FileSystemViewModel. Its LiveData connection and login states are observed in onViewCreated to
 * swap buttons, progress bars and the project spinner. Dialog results come back through
 * onActivityResult by request code, or through a fragment result key for the server edit dialog,
 * and then re-read SettingsProvider to refresh the text fields. Picking a root folder takes two
 * steps: an OK from the chooser dialog launches the system tree picker, and its result is stored
 * in the view model.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import app.filesystem.ChooseRootFolderDialog
import app.lantavia.connection.ServerConnection
import base.ViewModelFragment
import androidx.documentfile.provider.DocumentFile
import filesystem.CloudService
import com.selnovio.oltsapp.R
import androidx.activity.result.contract.ActivityResultContracts
import navigation.Navigator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import settings.SettingsProvider
import app.ui.ViewIds

class FileSystemSettingFragment : ViewModelFragment<FileSystemViewModel>() {

    companion object {
        /**
         * Request codes passed to setTargetFragment so onActivityResult can tell which dialog
         * returned; the server edit dialog opened from the first popup menu does not use one.
         */
        private const val REQUEST_EDIT_SERVER = 406
        private const val REQUEST_LOGIN = 407
        private const val REQUEST_FOLDER_PICK = 408

        fun newInstance(): Fragment {
            return FileSystemSettingFragment()
        }
    }

    val settings: SettingsProvider by inject()
    override val viewModel: FileSystemViewModel by viewModel()
    private val folderPicker: ActivityResultLauncher<Uri>

    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * fragment is created; the callback hands the chosen tree URI, null if cancelled, to
     * onFolderPicked.
     */
    init {
        folderPicker = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri -> onFolderPicked(uri) }
    }


    private fun showRootFolderDialog() {
        val wnd = ChooseRootFolderDialog()
        // The target fragment routes the dialog's result to onActivityResult under
        // REQUEST_FOLDER_PICK, where an OK starts the system folder picker.
        wnd.setTargetFragment(this, REQUEST_FOLDER_PICK)
        wnd.show(parentFragmentManager, ChooseRootFolderDialog.TAG)
    }

    private fun showServerDialog() {
        // No target fragment is set; the displayed serial number and address are refreshed by the
        // edit_rserver_key listener registered in onCreate.
        val wnd = RServerEditDialog()
        wnd.show(parentFragmentManager, RServerEditDialog.TAG)
    }

    private fun showLoginDialog() {
        val fragment = LoginPasswordDialog()
        // On RESULT_OK, onActivityResult re-reads the stored credentials into the login and
        // password fields.
        fragment.setTargetFragment(this, REQUEST_LOGIN)
        fragment.show(parentFragmentManager, LoginPasswordDialog.TAG)
    }

    private fun openRegistrationPage() {
        val ctx = requireActivity()
        val uri = Uri.parse("https://cloud-portal.example/Newuserregistration.aspx?utm_source=mobile_app&utm_medium=FMA&utm_campaign=Register_from_FMA")
        Navigator.openUri(ctx, uri)
    }

    private fun showServerSelectionDialog() {
        val wnd = ServerEditDialog()
        // A RESULT_OK or RESULT_FIRST_USER under REQUEST_EDIT_SERVER refreshes the cloud server
        // URL text.
        wnd.setTargetFragment(this, REQUEST_EDIT_SERVER)
        wnd.show(parentFragmentManager, ServerEditDialog.TAG)
    }

    private fun onFolderPicked(uri: Uri?) {
        // A null URI means the picker was cancelled, and a null DocumentFile means the tree could
        // not be opened; both leave the current root folder unchanged.
        uri ?: return
        var df = DocumentFile.fromTreeUri(requireContext(), uri) ?: return
        // Use the app's data subfolder of the picked tree, creating it when missing
        if (df.name != "Fiberizer") {
            df = df.findFile("Fiberizer") ?: df.createDirectory("Fiberizer")!!
        }
        // The read and write grant is persisted on the picked tree URI rather than on the
        // subfolder, so access lasts across restarts and covers documents inside that tree.
        val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        context?.applicationContext?.contentResolver?.takePersistableUriPermission(uri, takeFlags)
        viewModel.selectLocalFile(df)
        // The label is read back from the view model after selectLocalFile, so it shows whatever
        // name the view model derives from the selected folder.
        requireView().findViewById<TextView>(ViewIds.rootFolderText).setText(viewModel.rootFolderName)
    }

    private fun showRserverMenu(ctx: View, anchor: View) {
        val popup = PopupMenu(ctx.context, anchor)
        val menu = popup.menuInflater
        menu.inflate(R.menu.file_system_setting_rserver, popup.menu)
        popup.show()
        popup.setOnMenuItemClickListener { onRserverMenuItemClick(it) }
    }

    private fun onRserverMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.change_server -> showServerDialog()
        }
        return false
    }

    private fun onConnectClick(@Suppress("UNUSED_PARAMETER") sender: View) {
        // Acts as a toggle: only ConnectionIn disconnects; any other value, including null or
        // ConnectionInProgress, starts a new connect.
        val connectionState = viewModel.connectionState.value
        if (connectionState == ServerConnection.ConnectionState.ConnectionIn) {
            viewModel.disconnect()
            return
        }
        viewModel.connect()
    }

    private fun showCloudMenu(ctx: View, anchor: View) {
        val popup = PopupMenu(ctx.context, anchor)
        val menu = popup.menuInflater
        menu.inflate(R.menu.file_system_setting_cloud, popup.menu)
        popup.show()
        popup.setOnMenuItemClickListener { onCloudMenuItemClick(it) }
    }

    private fun onCloudMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.register -> openRegistrationPage()
            R.id.change_server -> showServerSelectionDialog()
            R.id.change_login -> showLoginDialog()
        }
        return false
    }

    private fun onLoginStateChanged(ctx: View, state: CloudService.AuthState) {
        // LoginIn returns early and keeps the project spinner shown; LoginInProgress and LogOut
        // fall through to hide it at the end, and any other state leaves the views as they are.
        when {
            state == CloudService.AuthState.LoginInProgress -> {
                requireView().findViewById<ProgressBar>(ViewIds.loginProgress).setVisibility(View.VISIBLE)
                requireView().findViewById<Button>(ViewIds.loginButton).setVisibility(View.GONE)
            }

            state == CloudService.AuthState.LoginIn -> {
                requireView().findViewById<ProgressBar>(ViewIds.loginProgress).setVisibility(View.GONE)
                requireView().findViewById<Button>(ViewIds.loginButton).setVisibility(View.VISIBLE)
                requireView().findViewById<Button>(ViewIds.loginButton).text = ctx.context.getText(R.string.disconnect)
                // The spinner is filled from the view model's project list before it is made
                // visible.
                populateDataSourceSpinner(ctx.context)
                requireView().findViewById<AppCompatSpinner>(ViewIds.projectSpinner).visibility = View.VISIBLE
                return
            }

            state == CloudService.AuthState.LogOut -> {
                // Any error message carried by the logout state is shown as a short toast before
                // the button resets to connect.
                state.errorMessage()?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                requireView().findViewById<ProgressBar>(ViewIds.loginProgress).setVisibility(View.GONE)
                requireView().findViewById<Button>(ViewIds.loginButton).setVisibility(View.VISIBLE)
                requireView().findViewById<Button>(ViewIds.loginButton).text = ctx.context.getText(R.string.connect)
            }

            else -> return
        }
        requireView().findViewById<AppCompatSpinner>(ViewIds.projectSpinner).visibility = View.GONE
    }

    private fun onLoginButtonClick(@Suppress("UNUSED_PARAMETER") sender: View) {
        // Only LoginIn logs out; every other state, including LoginInProgress and null, calls
        // login.
        val loggedIn = viewModel.loginState.value == CloudService.AuthState.LoginIn
        if (loggedIn) {
            viewModel.logout()
        } else {
            viewModel.login()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRootFolderClick(ctx: View) {
        showRootFolderDialog()
    }

    private fun populateDataSourceSpinner(ctx: Context) {
        val projects = viewModel.projectList
        // Labels are built in the same order as projects, so a spinner position indexes straight
        // into projects; the default project shows a localized label instead of its own name.
        val entries = projects.map { if (it.isDefault) ctx.getString(R.string.default1) else it.name }
        val adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_item, entries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(ViewIds.projectSpinner).setAdapter(adapter)
        requireView().findViewById<AppCompatSpinner>(ViewIds.projectSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Uses the projects list captured when the adapter was built, so positions stay
                // aligned with the shown labels.
                viewModel.selectProject(projects[position])
            }
        }
        // Finds the spinner position of the view model's current project by id; for example ids
        // [5, 9, 12] with current id 9 give 1, and with no match it stays -1.
        var selected = -1
        for ((pos, proj) in viewModel.projectList.withIndex()) {
            if (proj.id == viewModel.project.id) {
                selected = pos
                break
            }
        }
        // Passes false so the selection is set without animation.
        requireView().findViewById<AppCompatSpinner>(ViewIds.projectSpinner).setSelection(selected, false)
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setTitle(R.string.main_menu_data_sources)
        toolbar.setSubtitle(R.string.file_system_setting_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }
    }

    /**
     * Back navigation closes the whole host activity, not just this fragment.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onNavigationClick(view: View) {
        (activity as Activity).finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // Server fields are filled from the device info store here and filled again from it by the
        // fragment result listener in onCreate.
        requireView().findViewById<TextView>(ViewIds.rserverNameText).text = settings.deviceInfoStore.serialNumber
        requireView().findViewById<TextView>(ViewIds.rserverAddressText).text = settings.deviceInfoStore.serverAddress
        requireView().findViewById<ImageButton>(ViewIds.rserverMenuButton).setOnClickListener { showRserverMenu(view, it) }

        // Observers are tied to viewLifecycleOwner so they stop when the view is destroyed; the
        // else branch covers every state other than ConnectionIn and ConnectionInProgress.
        viewModel.connectionState.observe(viewLifecycleOwner) { state ->
            if (state == ServerConnection.ConnectionState.ConnectionIn) {
                requireView().findViewById<Button>(ViewIds.connectButton).setText(view.context.getText(R.string.disconnect))
                requireView().findViewById<Button>(ViewIds.connectButton).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.connectProgress).visibility = View.GONE
            } else if (state == ServerConnection.ConnectionState.ConnectionInProgress) {
                requireView().findViewById<Button>(ViewIds.connectButton).visibility = View.GONE
                requireView().findViewById<ProgressBar>(ViewIds.connectProgress).visibility = View.VISIBLE
            } else {
                // Any error message returned by consumeErrorMessage is shown as a short toast
                // before the button resets to connect.
                state.consumeErrorMessage()?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                requireView().findViewById<Button>(ViewIds.connectButton).setText(view.context.getText(R.string.connect))
                requireView().findViewById<Button>(ViewIds.connectButton).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.connectProgress).visibility = View.GONE
            }
        }
        requireView().findViewById<Button>(ViewIds.connectButton).setOnClickListener { onConnectClick(it) }

        requireView().findViewById<TextView>(ViewIds.cloudServerText).text = settings.connectionStore.serverUrl

        val loginEmailPass = settings.connectionStore.credentials
        // credentials is a pair whose first element fills the login field and whose second fills
        // the password field.
        requireView().findViewById<TextView>(ViewIds.loginText).text = loginEmailPass.first
        requireView().findViewById<TextView>(ViewIds.passwordText).text = loginEmailPass.second
        requireView().findViewById<ImageButton>(ViewIds.cloudMenuButton).setOnClickListener { showCloudMenu(view, it) }

        viewModel.loginState.observe(viewLifecycleOwner) { onLoginStateChanged(view, it) }
        requireView().findViewById<Button>(ViewIds.loginButton).setOnClickListener { onLoginButtonClick(it) }

        // The root folder label is set from the view model here and again after each folder pick.
        requireView().findViewById<TextView>(ViewIds.rootFolderText).text = viewModel.rootFolderName
        requireView().findViewById<ImageButton>(ViewIds.rootFolderButton).setOnClickListener { onRootFolderClick(it) }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_EDIT_SERVER) {
            // Both RESULT_OK and RESULT_FIRST_USER count as a change to the server URL; any other
            // result code leaves the text as it is.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                requireView().findViewById<TextView>(ViewIds.cloudServerText).text = settings.connectionStore.serverUrl
            }
        } else if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                val loginEmailPass = settings.connectionStore.credentials
                requireView().findViewById<TextView>(ViewIds.loginText).text = loginEmailPass.first
                requireView().findViewById<TextView>(ViewIds.passwordText).text = loginEmailPass.second
            }
        } else if (requestCode == REQUEST_FOLDER_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // Open the folder picker at the shared Documents folder
                val uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments/document/primary%3ADocuments")
                // The URI is passed to OpenDocumentTree as the starting location, and the user can
                // still browse to another folder.
                folderPicker.launch(uri)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fragment result listeners deliver only while the fragment is at least STARTED, so the
        // view exists when requireView runs; the result bundle is ignored and both fields are
        // re-read from settings.
        setFragmentResultListener("edit_rserver_key") { _, _ ->
            requireView().findViewById<TextView>(ViewIds.rserverNameText).text = settings.deviceInfoStore.serialNumber
            requireView().findViewById<TextView>(ViewIds.rserverAddressText).text = settings.deviceInfoStore.serverAddress
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.file_system_setting_fragment, container, false)
    }

}
