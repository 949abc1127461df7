/*
 * Backs the file browser's navigation bar. Given the current entry, it shows the chain of entries
 * from the topmost ancestor down to that entry as a row of names. Tapping a name passes that entry
 * to the listener function supplied at construction, so the caller can return to it.
 */
package app.filesystem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnovio.oltsapp.R;

import kotlin.collections.CollectionsKt;

import app.ui.ViewIds;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * File browser toolbar navigation bar helper
 */
public final class FileSystemToolbarAdapter extends RecyclerView.Adapter<FileSystemToolbarAdapter.ViewHolder> {
    private final ArrayList<FileSystemNodeModel> nodeModels = new ArrayList();
    private final Function1<FileSystemNodeModel, Unit> listener;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    private static void onItemClicked(FileSystemToolbarAdapter adapter, FileSystemNodeModel fileSystemNodeModel, View it) {
        adapter.listener.invoke(fileSystemNodeModel);
    }

    /**
     * Walks the parent links upward from the given entry, then reverses the list so that index 0
     * is the topmost entry. For root R, child A and current B, it collects [B, A, R] and returns
     * [R, A, B]. A null argument gives an empty list.
     */
    private final List<FileSystemNodeModel> buildParentChain(FileSystemNodeModel fileSystemNodeModel) {
        FileSystemNodeModel current = fileSystemNodeModel;
        List<FileSystemNodeModel> chain = new ArrayList<>();

        while (current != null) {
            chain.add(current);
            current = current.getParent();
        }

        CollectionsKt.reverse(chain);
        return chain;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileSystemNodeModel nodeModel = this.nodeModels.get(position);

        ((TextView) holder.itemView.findViewById(ViewIds.nodeName)).setText(nodeModel.getName());
        // Each bind captures the row's current entry, so recycled views report the right one.
        holder.itemView.setOnClickListener(it -> onItemClicked(this, nodeModel, it));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_system_toolbar_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces every item with the chain for the given entry and refreshes all rows, so the bar
     * ends at the entry passed last.
     */
    public final void setNodeModel(FileSystemNodeModel nodeViewModel) {
        List<FileSystemNodeModel> newNodeModelList = this.buildParentChain(nodeViewModel);
        this.nodeModels.clear();
        this.nodeModels.addAll(newNodeModelList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.nodeModels.size();
    }

    public FileSystemToolbarAdapter(Function1<? super FileSystemNodeModel, Unit> listener) {
        super();
        // The cast drops the wildcard so the listener fits the field's exact function type. invoke
        // accepts any FileSystemNodeModel either way.
        this.listener = (Function1) listener;
    }

}
