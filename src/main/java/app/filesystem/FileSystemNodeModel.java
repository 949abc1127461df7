/*
 * Holds the display data for one file browser entry: name, info text, icon resource and a
 * selection flag. It also holds either a concrete Node or a CloudService, plus a link to the
 * parent entry that the toolbar adapter follows to build its path. One public constructor derives
 * the display values from the Node, while the others take them as given. getNode returns the
 * stored node for node entries and, for service entries, resolves one through the service's
 * resolver on every call.
 */
package app.filesystem;

import com.selnovio.oltsapp.R;

import filesystem.DocumentKinds;


import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

import filesystem.CloudService;
import filesystem.Node;
import filesystem.NodeResolver;

public final class FileSystemNodeModel {
    private final FileSystemNodeModel parent;
    // node or service should be initialized but not both of them
    private Node node;
    private final CloudService service;
    private int iconResource;
    private String name;
    private String info;
    private boolean selected;

    public FileSystemNodeModel(FileSystemNodeModel parent, Node node) {
        Objects.requireNonNull(node, "node");

        // The name comes from the node's path info. The info text is the localized date and time
        // of the last modification, or an empty string when the node has no modified time.
        this.name = node.getPathInfo().name;

        Date modifiedTime = node.getModifiedTime();
        this.info = modifiedTime == null ? "" : DateFormat.getDateTimeInstance().format(modifiedTime);

        this.iconResource = this.resolveIcon(node);
        this.parent = parent;
        this.setNode(node);

        this.service = null;
    }

    public FileSystemNodeModel(FileSystemNodeModel parent, String name, String info, int iconResource, Node node) {
        this(parent, name, info, iconResource, node, null);
        Objects.requireNonNull(node, "node");
    }

    public FileSystemNodeModel(FileSystemNodeModel parent, String name, int iconResource, CloudService service) {
        this(parent, name, null, iconResource, null, service);
        Objects.requireNonNull(service, "service");
    }

    private FileSystemNodeModel(FileSystemNodeModel parent, String name, String info, int iconResource, Node node, CloudService service) {
        // Exactly one of node and service must be non-null. The XOR is true only when one is null
        // and the other is not, so passing both or neither throws IllegalArgumentException. Each
        // delegating public constructor passes null for one side, so a null on the other side
        // fails here before its own null check.
        if (!(node == null ^ service == null))
            throw new IllegalArgumentException("one of node or service shouldn't be null, but not both of them");
        this.name = name;
        this.info = info;
        this.iconResource = iconResource;
        this.parent = parent;
        this.setNode(node);
        this.service = service;
    }

    private int resolveIcon(Node node) {
        // A folder gets the folder icon whatever its type. Otherwise the path info type is
        // compared with the opm and report types from DocumentKinds, and any other type, including
        // null, gets the unknown icon.
        return node.isFolder() ? R.drawable.file_list_folder :
                Objects.equals(node.getPathInfo().type, DocumentKinds.INSTANCE.getOpmType()) ? R.drawable.file_list_opm :
                        Objects.equals(node.getPathInfo().type, DocumentKinds.INSTANCE.getReportType()) ? R.drawable.file_list_report :
                                R.drawable.file_list_unknown;
    }

    public final int getIconResource() {
        return this.iconResource;
    }

    public final String getInfo() {
        return this.info;
    }

    public final String getName() {
        return this.name;
    }

    public final Node getNode() {
        // For service entries the stored node field is ignored. Each call asks the resolver
        // afresh, and a service without a resolver yields null.
        CloudService cloudService = this.service;
        if (cloudService != null) {
            NodeResolver resolver = cloudService.getResolver();
            return resolver != null ? resolver.resolve() : null;
        } else {
            return this.node;
        }
    }

    public final FileSystemNodeModel getParent() {
        return this.parent;
    }

    public final NodeResolver getResolver() {
        CloudService cloudService = this.service;
        return cloudService != null ? cloudService.getResolver() : null;
    }

    public final CloudService getService() {
        return this.service;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setNode(Node value) {
        this.node = value;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }

}
