/*
 * Connects the file browser screen to FileDocumentViewModel: its LiveData drive the list, the
 * breadcrumb path, the toolbar items and navigation, while user actions go back to it as calls.
 * Naming and destructive actions open dialogs that target this fragment with a request code, and
 * their OK results return through onActivityResult, which calls the view model. Opening an
 * unauthorized local storage row runs a chain: a root folder dialog, then the system folder
 * picker, then attaching the chosen tree to the row held in pendingModel.
 */
package app.filesystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnovio.oltsapp.R;
import com.selnovio.oltsapp.ui.MainActivity;
import com.selnovio.oltsapp.ui.filesystem.setting.FileSystemSettingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resource.LoadState;
import app.resource.Resource;
import base.ViewModelFragment;
import common.BackPressHandler;
import filesystem.CloudService;
import filesystem.FileSystemViewModel;
import filesystem.Node;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import navigation.Navigator;
import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;

/**
 * The "data sources" screen: the storage services, then their folders and files. A tap opens a
 * node, a long press selects it; the row menu acts on one node, the toolbar on the selection and
 * the copied nodes, and opens the storage settings. Back climbs to the parent folder.
 */
public final class FileSystemFragment extends ViewModelFragment<FileDocumentViewModel> implements BackPressHandler {
    /**
     * The service type that marks local storage; only rows of this type pass through the folder
     * authorization step in onNodeAction.
     */
    private static final String LOCAL_SERVICE = "com-optixsoft-filesystem-local";
    /**
     * Request codes tell onActivityResult which dialog answered, so each must differ from the
     * others.
     */
    private static final int REQUEST_ROOT_FOLDER = 501;
    private static final int REQUEST_RENAME = 502;
    private static final int REQUEST_DELETE = 503;
    private static final int REQUEST_COPY_TO = 504;

    public static final Companion Companion = new Companion();

    private final Lazy<FileDocumentViewModel> viewModel =
            LifecycleOwnerExtKt.viewModel(this, Reflection.getOrCreateKotlinClass(FileDocumentViewModel.class), null, null);
    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires; the
     * picker returns a null Uri when the user cancels.
     */
    private final ActivityResultLauncher<Uri> folderPicker =
            registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), this::onFolderPicked);
    private FileSystemAdapter adapter;
    private FileSystemToolbarAdapter pathAdapter;
    /**
     * The local storage row that waits for the user to pick its folder.
     */
    private FileSystemNodeModel pendingModel;

    @Override
    public FileDocumentViewModel getViewModel() {
        return viewModel.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_system_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FileDocumentViewModel model = getViewModel();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_menu_data_sources);
        toolbar.inflateMenu(R.menu.file_system_fragment);
        toolbar.setOnMenuItemClickListener(this::onToolbarItemClick);
        // The app's drawer, as on the other main screens.
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });

        // Long presses go straight to the view model; taps and row menu choices go through
        // onNodeAction.
        adapter = new FileSystemAdapter(model, new FileSystemAdapter.Listener() {
            @Override
            public void onNodeLongClick(FileSystemNodeModel nodeModel) {
                model.onNodeLongClick(nodeModel);
            }

            @Override
            public void onNodeMenuItemClick(FileSystemNodeModel nodeModel, MenuItem menuItem) {
                onNodeAction(nodeModel, menuItem);
            }
        });
        RecyclerView list = view.findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The breadcrumb list: tapping a path segment opens that node, and Unit.INSTANCE is
        // returned because the listener is a Kotlin function type.
        pathAdapter = new FileSystemToolbarAdapter(nodeModel -> {
            model.openNode(nodeModel);
            return Unit.INSTANCE;
        });
        RecyclerView path = view.findViewById(R.id.pathRecycler);
        path.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        path.setAdapter(pathAdapter);
        ((SwipeRefreshLayout) view.findViewById(R.id.swipe)).setOnRefreshListener(model::reopenCurrentNode);
        view.findViewById(R.id.list_item_empty_text).setOnClickListener(v -> model.reopenCurrentNode());

        // The observers follow the view lifecycle, so they stop when the view is destroyed, and
        // showNodes can call requireView.
        model.getNodesResult().observe(getViewLifecycleOwner(), this::showNodes);
        // A mode switch changes which toolbar items apply, so the menu is recomputed after the
        // rows are redrawn.
        model.getMode().observe(getViewLifecycleOwner(), mode -> {
            // The rows' look depends on the mode.
            adapter.notifyDataSetChanged();
            updateMenu();
        });
        model.getNodeList().observe(getViewLifecycleOwner(), nodes -> updateMenu());
        model.getCurrentNode().observe(getViewLifecycleOwner(), pathAdapter::setNodeModel);
        // Each event the view model posts, such as an opened document, is passed to the Navigator
        // together with the host activity.
        model.getEvents().observe(getViewLifecycleOwner(), event -> Navigator.INSTANCE.navigate(requireActivity(), event));
    }

    @Override
    public boolean onBackPressed() {
        return getViewModel().onBackPressed();
    }

    private void showNodes(Resource<List<FileSystemNodeModel>> resource) {
        // Example: an ERROR resource with a message and null data stops the spinner, shows that
        // message and empties the list.
        View root = requireView();
        ((SwipeRefreshLayout) root.findViewById(R.id.swipe)).setRefreshing(resource.state == LoadState.LOADING);
        TextView emptyText = root.findViewById(R.id.list_item_empty_text);
        emptyText.setVisibility(resource.state == LoadState.ERROR ? View.VISIBLE : View.GONE);
        if (resource.state == LoadState.ERROR && resource.message != null) {
            emptyText.setText(resource.message);
        }
        // Null data is shown as an empty list, so a failed or pending load clears any rows left
        // from before.
        adapter.setNodeModels(resource.data != null ? resource.data : Collections.emptyList());
    }

    private void updateMenu() {
        View root = getView();
        if (root == null) {
            return;
        }
        Menu menu = ((Toolbar) root.findViewById(R.id.toolbar)).getMenu();
        FileSystemViewModel.ViewMode mode = getViewModel().getMode().getValue();
        boolean editable = mode == FileSystemViewModel.ViewMode.Editable;
        // Paste appears only in Navigation mode with a non-null node list; while the mode is still
        // null, every item this method manages stays hidden.
        menu.findItem(R.id.paste).setVisible(mode == FileSystemViewModel.ViewMode.Navigation
                && getViewModel().getNodeList().getValue() != null);
        menu.findItem(R.id.copy).setVisible(editable);
        menu.findItem(R.id.send_to_cloud).setVisible(editable);
        menu.findItem(R.id.delete).setVisible(editable);
    }

    private boolean onToolbarItemClick(MenuItem item) {
        FileDocumentViewModel model = getViewModel();
        int id = item.getItemId();
        if (id == R.id.paste) {
            model.pasteIntoCurrent();
        } else if (id == R.id.copy) {
            // Copy marks the selected nodes, then runs the view model's Back handling, as a Back
            // press would.
            model.markNodesForCopy(model.getSelectedNodes());
            model.onBackPressed();
        } else if (id == R.id.send_to_cloud) {
            model.markNodesForCopy(model.getSelectedNodes());
            // Send to cloud marks the selection and copies it at once, then runs the same Back
            // handling.
            model.copySelectedNodes();
            model.onBackPressed();
        } else if (id == R.id.delete) {
            // Each selected node is passed as its locator's JSON; nothing is deleted until the
            // dialog returns OK under REQUEST_DELETE.
            List<String> urls = new ArrayList<>();
            for (FileSystemNodeModel nodeModel : model.getSelectedNodes()) {
                urls.add(nodeModel.getNode().getLocator().toJson());
            }
            showDialog(DeleteNodesDialog.Companion.forNodes(urls.toArray(new String[0])), REQUEST_DELETE, DeleteNodesDialog.Companion.getTag());
        } else if (id == R.id.settings) {
            startActivity(new Intent(requireContext(), FileSystemSettingActivity.class));
        } else {
            return false;
        }
        return true;
    }

    /**
     * A plain tap comes with no menu item.
     */
    private void onNodeAction(FileSystemNodeModel nodeModel, MenuItem item) {
        FileDocumentViewModel model = getViewModel();
        // Open and a plain tap share this branch, which uses the row's service rather than its
        // node.
        if (item == null || item.getItemId() == R.id.open) {
            CloudService service = nodeModel.getService();
            // The authorization check runs only for a local storage row; when it fails, the row is
            // kept and the root folder dialog starts the folder pick.
            if (service != null && LOCAL_SERVICE.equals(service.getType()) && !model.ensureServiceAuthorized(service)) {
                pendingModel = nodeModel;
                showDialog(new ChooseRootFolderDialog(), REQUEST_ROOT_FOLDER, ChooseRootFolderDialog.Companion.getTag());
            } else {
                model.onNodeClick(nodeModel);
            }
            return;
        }
        Node node = nodeModel.getNode();
        // Every other action works on the node, so a row without one ignores them.
        if (node == null) {
            return;
        }
        // The locator as JSON identifies the node to the rename and delete dialogs, and their
        // results carry it back.
        String url = node.getLocator().toJson();
        int id = item.getItemId();
        if (id == R.id.copy) {
            model.markNodeForCopy(nodeModel);
        } else if (id == R.id.copy_to_folder) {
            showDialog(FolderChooserDialogFragment.Companion.newInstanceWithNode(node), REQUEST_COPY_TO, FolderChooserDialogFragment.Companion.getTAG());
        } else if (id == R.id.send_to_cloud) {
            model.markNodeForCopy(nodeModel);
            model.copySelectedNodes();
        } else if (id == R.id.share) {
            // The node's location is parsed as a Uri, and read permission is granted to whichever
            // app receives it.
            Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(node.getLocation()))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, null));
        } else if (id == R.id.rename) {
            showDialog(RenameNodeDialog.Companion.newInstance(url), REQUEST_RENAME, RenameNodeDialog.Companion.getTag());
        } else if (id == R.id.delete) {
            // A single delete uses the same dialog and request code as the toolbar delete, with
            // only this node's url.
            showDialog(DeleteNodesDialog.Companion.forNode(url), REQUEST_DELETE, DeleteNodesDialog.Companion.getTag());
        }
    }

    private void showDialog(DialogFragment dialog, int requestCode, String tag) {
        // The target lets the dialog report through this fragment's onActivityResult;
        // setTargetFragment needs dialog and fragment in the same manager, and the parent manager
        // is the one that holds this fragment.
        dialog.setTargetFragment(this, requestCode);
        dialog.show(getParentFragmentManager(), tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or dismissed dialogs do nothing, and OK results are expected to carry data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        FileDocumentViewModel model = getViewModel();
        if (requestCode == REQUEST_ROOT_FOLDER) {
            folderPicker.launch(null);
        } else if (requestCode == REQUEST_RENAME) {
            model.renameNodeByUrl(data.getStringExtra(RenameNodeDialog.Companion.getExtraNodeUrlKey()),
                    data.getStringExtra(RenameNodeDialog.Companion.getExtraNewNameKey()));
        } else if (requestCode == REQUEST_DELETE) {
            model.deleteNodesByUrl(data.getStringArrayExtra(DeleteNodesDialog.Companion.getExtraNodeUrlArrayKey()));
        } else if (requestCode == REQUEST_COPY_TO) {
            model.copyNode((Node) data.getSerializableExtra(FolderChooserDialogFragment.Companion.getExtraNodeKey()),
                    (Node) data.getSerializableExtra(FolderChooserDialogFragment.Companion.getExtraFolderKey()));
        }
    }

    private void onFolderPicked(Uri uri) {
        FileSystemNodeModel nodeModel = pendingModel;
        // A cancelled pick gives a null Uri, and fromTreeUri can also return null; in either case
        // nothing changes and pendingModel stays set.
        DocumentFile documentFile = uri == null ? null : DocumentFile.fromTreeUri(requireContext(), uri);
        // pendingModel is a plain field, so once the fragment has been recreated it is null and
        // the pick is ignored.
        if (nodeModel == null || documentFile == null) {
            return;
        }
        // The persistable grant keeps read and write access to the tree after the app restarts; it
        // is taken before the row is attached.
        requireContext().getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pendingModel = null;
        getViewModel().attachDocumentFile(nodeModel, documentFile);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Fragment newInstance() {
            return new FileSystemFragment();
        }
    }
}
