/*
 * Backs a RecyclerView list of file system entries held as FileSystemNodeModel items. For each row
 * it binds the icon and name, and sets the info text, menu icon and selection colour according to
 * the view model's current mode. User actions are forwarded to the Listener in three ways: a plain
 * tap calls onNodeMenuItemClick with a null item, a long press calls onNodeLongClick, and a choice
 * in the per-row popup calls onNodeMenuItemClick with that item. setNodeModels and clearNodes
 * replace the whole list and refresh every row. The mode and busy flag are read from the view
 * model only at bind time.
 */
package app.filesystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovio.oltsapp.R;

import app.uri.SchemedPath;

import app.ui.ViewIds;

import filesystem.Node;
import filesystem.FileSystemViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FileSystemAdapter extends RecyclerView.Adapter<FileSystemAdapter.ViewHolder> {
    private final ArrayList<FileSystemNodeModel> nodeModels;
    private final FileSystemViewModel viewModel;
    private final Listener listener;

    public static interface Listener {
        void onNodeLongClick(FileSystemNodeModel nodeModel);
        void onNodeMenuItemClick(FileSystemNodeModel nodeModel, MenuItem menuItem);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    private static void onIconClicked(FileSystemAdapter adapter, FileSystemNodeModel nodeModel, View it) {
        adapter.showPopupMenu(it, nodeModel);
    }

    /**
     * A plain tap reuses the menu callback with a null item. Listener implementations must accept
     * a null MenuItem and use it to tell taps apart from menu choices.
     */
    private static void onItemClicked(FileSystemAdapter adapter, FileSystemNodeModel nodeModel, View it) {
        adapter.listener.onNodeMenuItemClick(nodeModel, null);
    }

    private static boolean onItemLongClicked(FileSystemAdapter adapter, FileSystemNodeModel nodeModel, View it) {
        adapter.listener.onNodeLongClick(nodeModel);
        // Consumed, so no click follows the long press when the finger lifts (it would undo the
        // selection just made).
        return true;
    }

    /**
     * Cloud entries are recognised by the scheme of the node's SchemedPath. A missing node or path
     * gives a null scheme, and then the full menu is kept.
     */
    private final void showPopupMenu(View view, FileSystemNodeModel nodeModel) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.filesystem_adapter_node, popup.getMenu());
        popup.show();

        Node node = nodeModel.getNode();
        SchemedPath schemedPath;
        String scheme = (node != null) && (schemedPath = node.getSchemedPath()) != null ? schemedPath.getScheme() : null;
        if (Objects.equals("cloudapi", scheme)) {
            // cloud nodes offer neither send-to-cloud nor share
            popup.getMenu().removeItem(R.id.send_to_cloud);
            popup.getMenu().removeItem(R.id.share);
        }

        popup.setOnMenuItemClickListener(item -> onPopupMenuItemClicked(this, nodeModel, item));
    }

    /**
     * The listener receives every menu choice, and the false return leaves the click unconsumed
     * here.
     */
    private static boolean onPopupMenuItemClicked(FileSystemAdapter adapter, FileSystemNodeModel nodeModel, MenuItem item) {
        adapter.listener.onNodeMenuItemClick(nodeModel, item);
        return false;
    }

    public final void clearNodes() {
        this.nodeModels.clear();
        this.notifyDataSetChanged();
    }

    public final List<FileSystemNodeModel> getNodeModels() {
        return this.nodeModels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileSystemNodeModel nodeModel = this.nodeModels.get(position);
        ((ImageView) holder.itemView.findViewById(ViewIds.nodeIcon)).setImageResource(nodeModel.getIconResource());
        ((TextView) holder.itemView.findViewById(ViewIds.nodeName)).setText(nodeModel.getName());
        // Rows are recycled, so the background is reset to the window colour on every bind.
        // Without this, a row reused from a selected item would keep the accent colour.
        View itemView = holder.itemView;
        Context context = itemView.getContext();
        int colorResId = R.color.windowBackground;
        itemView.setBackgroundColor(ContextCompat.getColor(context, colorResId));

        // A null mode skips the switch, leaving the info and menu views as the recycled row last
        // had them.
        FileSystemViewModel.ViewMode mode = this.viewModel.getMode().getValue();
        if (mode != null) {
            switch (mode) {
                // Hides the info text and the menu icon entirely, so no popup can be opened in
                // this mode.
                case DataSource:
                    ((TextView) holder.itemView.findViewById(ViewIds.nodeInfo)).setVisibility(View.GONE);
                    ((ImageView) holder.itemView.findViewById(ViewIds.nodeMenu)).setVisibility(View.GONE);
                    break;
                // Only this mode shows the info text and menu icon. While the view model is busy,
                // the icon is INVISIBLE rather than GONE: it keeps its space so rows don't shift,
                // but it cannot be tapped.
                case Navigation:
                    ((TextView) holder.itemView.findViewById(ViewIds.nodeInfo)).setVisibility(View.VISIBLE);
                    ((ImageView) holder.itemView.findViewById(ViewIds.nodeMenu)).setVisibility(this.viewModel.getBusy().getValue() ? View.INVISIBLE : View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(ViewIds.nodeInfo)).setText(nodeModel.getInfo());
                    ((ImageView) holder.itemView.findViewById(ViewIds.nodeMenu)).setOnClickListener(v -> {
                        onIconClicked(this, nodeModel, v);
                    });
                    break;
                case Editable:
                    ((TextView) holder.itemView.findViewById(ViewIds.nodeInfo)).setVisibility(View.GONE);
                    ((ImageView) holder.itemView.findViewById(ViewIds.nodeMenu)).setVisibility(View.GONE);
                    // Selection is shown only by the accent background. isSelected is read at bind
                    // time, so a change to it appears only after that row is rebound.
                    if (nodeModel.isSelected()) {
                        View selectedView = holder.itemView;
                        selectedView.setBackgroundColor(ContextCompat.getColor(selectedView.getContext(), R.color.colorAccent));
                    }
                    break;
            }
        }
        // Listeners are set on every bind so that a recycled row captures its current node model
        // rather than the one it was last bound to.
        holder.itemView.setOnClickListener(v -> {
                    onItemClicked(this, nodeModel, v);
        });
        holder.itemView.setOnLongClickListener(v -> {
            return onItemLongClicked(this, nodeModel, v);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_system_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list do not
     * affect the display. getNodeModels returns that live internal list, and callers that mutate
     * it must notify the adapter themselves.
     */
    public final void setNodeModels(List<FileSystemNodeModel> newNodeModelList) {
        this.nodeModels.clear();
        this.nodeModels.addAll(newNodeModelList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.nodeModels.size();
    }

    public FileSystemAdapter(FileSystemViewModel viewModel, Listener listener) {
        super();
        this.viewModel = viewModel;
        this.listener = listener;
        this.nodeModels = new ArrayList();
    }

}
