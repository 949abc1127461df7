package cloud;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.CloudClient;
import app.tree.FileNames;
import app.tree.NodeCopier;
import app.uri.PathComponent;
import app.uri.SchemedPath;
import filesystem.ApiException;
import filesystem.FileName;
import filesystem.FileTypeRegistry;
import filesystem.LocatorUtils;
import filesystem.NamesGenerator;
import filesystem.Node;
import models.Item;
import util.IoUtils;

/**
 * A collection or file of the current cloud project; the node without an item is the project's
 * root. Every operation is one or two REST calls; the item is read again after a change.
 */
public class CloudNode implements Node {

    private final CloudClient client;
    private final FileTypeRegistry mapper;
    private Item item;
    private final CloudNode parent;

    public CloudNode(CloudClient client, FileTypeRegistry mapper, Item item, CloudNode parent) {
        this.client = client;
        this.mapper = mapper;
        this.item = item;
        this.parent = parent;
    }

    @Override
    public boolean isFile() {
        return !isFolder();
    }

    @Override
    public boolean isFolder() {
        return item == null || item.type == Item.ItemType.Collection;
    }

    /**
     * A folder keeps the whole string as its name; a file's is split into name and type through
     * the registry. The root is named after the current project.
     */
    @Override
    public FileName getName() {
        if (item == null) {
            return FileName.ofFolder(client.getCurrentProject() != null ? client.getCurrentProject().name : "");
        }
        return isFolder() ? FileName.ofFolder(item.name) : FileNames.splitNameAndMime(item.name, mapper);
    }

    @Override
    public Date getModified() {
        return item == null || item.modified == 0 ? null : new Date(item.modified);
    }

    /**
     * The item's id; "" for the root.
     */
    @Override
    public String getLocation() {
        return item == null ? "" : item.id;
    }

    @Override
    public SchemedPath getLocator() {
        // components go from this node up to the root
        List<PathComponent> components = new ArrayList<>();
        for (CloudNode node = this; node != null; node = node.parent) {
            components.add(new PathComponent(node.getName().name, node.getLocation()));
        }
        // Same scheme string as Tracker.getType().
        return new SchemedPath("cloudapi", components);
    }

    @Override
    public CloudNode getParent() {
        return parent;
    }

    /**
     * Sub-collections and the files whose extension the registry supports.
     */
    @Override
    public List<Node> listChildren() {
        if (!isFolder()) throw new UnsupportedOperationException("file is not a collection");
        List<Node> result = new ArrayList<>();
        for (Item child : client.listCollections(getItemId())) {
            result.add(new CloudNode(client, mapper, child, this));
        }
        for (Item child : client.listFiles(getItemId())) {
            if (FileNames.hasSupportedExtension(child.name, mapper)) {
                result.add(new CloudNode(client, mapper, child, this));
            }
        }
        return result;
    }

    @Override
    public List<Node> findChildren(FileName name) {
        List<Node> result = new ArrayList<>();
        for (Node child : listChildren()) {
            if (child.getName().equals(name)) {
                result.add(child);
            }
        }
        return result.isEmpty() ? null : result;
    }

    @Override
    public CloudNode createFolder(String name) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        return new CloudNode(client, mapper, client.createCollection(name, getItemId()), this);
    }

    /**
     * The requested name first goes through NodeCopier.uniqueName, so the file may be stored
     * under another name than asked for.
     */
    @Override
    public CloudNode createFile(FileName name, NamesGenerator namesGenerator, InputStream contentsStream) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        if (!isFolder()) throw new UnsupportedOperationException("can't create file for non-folder node");
        final FileName uniqueName = NodeCopier.uniqueName(this, name, namesGenerator);
        final String fullFileName = FileNames.toFileName(uniqueName, mapper);
        return new CloudNode(client, mapper, client.createFile(fullFileName, getItemId(), readAll(contentsStream)), this);
    }

    @Override
    public InputStream openContentStream() throws ApiException {
        try {
            return new ByteArrayInputStream(client.getFileData(item.id));
        } catch (GeneralSecurityException e) {
            throw new ApiException(e);
        }
    }

    @Override
    public void setContents(InputStream contentsStream) throws ApiException {
        client.updateFileData(item.id, readAll(contentsStream));
        refresh();
    }

    /**
     * A file keeps its type: the new name gets the extension registered for it.
     */
    @Override
    public void rename(FileName newName) throws ApiException {
        try {
            if (isFolder()) {
                client.renameCollection(newName.name, item.id);
            } else {
                client.renameFile(FileNames.toFileName(newName, mapper), item.id);
            }
        } catch (GeneralSecurityException e) {
            throw new ApiException(e);
        }
        refresh();
    }

    /**
     * The server removes a collection together with everything in it.
     */
    @Override
    public void delete() throws ApiException {
        try {
            if (isFolder()) {
                client.deleteCollection(item.id);
            } else {
                client.deleteFile(item.id);
            }
        } catch (GeneralSecurityException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Returns CantBeCopiedHere without copying anything when the target lies inside the source.
     * Clashing names are resolved by generating unique ones.
     */
    @Override
    public CopyResult copyHere(Node sourceNode, NamesGenerator namesGenerator) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        if (!isFolder()) throw new UnsupportedOperationException("non-folder nodes doesn't support copyHere");
        if (!LocatorUtils.areCompatible(getLocator(), sourceNode.getLocator())) return CopyResult.CantBeCopiedHere;
        NodeCopier.copyNode(mapper, this, sourceNode, NodeCopier.SameNamesPolicy.GenerateUniqueNames, namesGenerator);
        return CopyResult.Success;
    }

    private String getItemId() {
        return item == null ? null : item.id;
    }

    private void refresh() throws ApiException {
        item = client.getItem(item.id, item.type);
    }

    private static byte[] readAll(InputStream contentsStream) throws ApiException {
        try {
            return IoUtils.readFully(contentsStream);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
