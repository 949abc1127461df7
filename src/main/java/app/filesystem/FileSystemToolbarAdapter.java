package app.filesystem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnovio.oltsapp.R;

import a5.j_2;

import app.common.ViewIds;

import k5.l_2;

import z4.s_2;

import java.util.ArrayList;
import java.util.List;

/**
 * File browser toolbar navigation bar helper
 */
public final class FileSystemToolbarAdapter extends RecyclerView.Adapter<FileSystemToolbarAdapter.ViewHolder> {
    /**
     * One entry for each level of the path to the node currently shown.
     */
    private final ArrayList<FileSystemNodeModel> nodeModels = new ArrayList();
    private final l_2<FileSystemNodeModel, s_2> listener;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Tapping a path entry hands that level's model to the listener.
     */
    private static void onItemClicked(FileSystemToolbarAdapter adapter, FileSystemNodeModel fileSystemNodeModel, View it) {
        adapter.listener.o(fileSystemNodeModel);
    }

    /**
     * Collects the given node, then each parent in turn up to the root. For root > a > b the walk
     * adds b, a, root before the call below. A null node collects nothing.
     */
    private final List<FileSystemNodeModel> buildParentChain(FileSystemNodeModel fileSystemNodeModel) {
        FileSystemNodeModel current = fileSystemNodeModel;
        List<FileSystemNodeModel> chain = (List) (new ArrayList());

        while (current != null) {
            chain.add(current);
            current = current.getParent();
        }

        j_2.s(chain);
        return chain;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = this.nodeModels.get(position);
        FileSystemNodeModel nodeModel = (FileSystemNodeModel) item;

        ((TextView) holder.a.findViewById(ViewIds.nodeName)).setText(nodeModel.getName());
        holder.a.setOnClickListener(it -> onItemClicked(this, nodeModel, it));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_system_toolbar_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the whole path on every call rather than appending, so moving up or sideways needs
     * no special case.
     */
    public final void setNodeModel(FileSystemNodeModel nodeViewModel) {
        List<FileSystemNodeModel> newNodeModelList = this.buildParentChain(nodeViewModel);
        this.nodeModels.clear();
        this.nodeModels.addAll(newNodeModelList);
        this.k();
    }

    @Override
    public int getItemCount() {
        return this.nodeModels.size();
    }

    public FileSystemToolbarAdapter(l_2<? super FileSystemNodeModel, s_2> listener) {
        super();
        this.listener = (l_2) listener;
    }

}
