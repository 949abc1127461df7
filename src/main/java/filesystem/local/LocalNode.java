package filesystem.local;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.tree.FileNames;
import app.tree.NodeCopier;
import app.uri.PathComponent;
import app.uri.SchemedPath;
import c0.a_2;
import filesystem.ApiException;
import filesystem.FileName;
import filesystem.FileTypeRegistry;
import filesystem.LocatorUtils;
import filesystem.NamesGenerator;
import filesystem.Node;
import io.StreamUtils;
import lombok.SneakyThrows;
import util.Preconditions;

/**
 * A node backed by a document handle. Name, folder flag and modification time are cached when the
 * node is built, and only rename and setContents refresh them.
 */
public class LocalNode implements Node {

    private final FileTypeRegistry mapper;
    private final a_2 documentFile;
    private final boolean folder;
    private final Context context;
    private FileName name;
    private final LocalNode parent;
    private Date modified;

    /**
     * Reads the folder flag, the name and the modification time from the document itself.
     */
    public LocalNode(Context context,
                     a_2 documentFile, LocalNode parent,
                     FileTypeRegistry mapper) {
        Preconditions.checkNotNull(context, "context");
        this.context = context;
        Preconditions.checkNotNull(documentFile, "file");
        this.documentFile = documentFile;
        this.parent = parent;
        Preconditions.checkNotNull(mapper, "typesMapper");
        this.mapper = mapper;
        this.folder = documentFile.h();
        updateName(documentFile.f(), folder);
        setModified(documentFile.i());
    }

    /**
     * Takes the name and folder flag from the caller, so the values listChildren has already read
     * are reused rather than read from the document again.
     */
    public LocalNode(Context context,
                     a_2 documentFile, LocalNode parent,
                     FileTypeRegistry mapper, String fileName, boolean isFolder) {
        Preconditions.checkNotNull(context, "context");
        this.context = context;
        Preconditions.checkNotNull(documentFile, "file");
        this.documentFile = documentFile;
        this.parent = parent;
        Preconditions.checkNotNull(mapper, "typesMapper");
        this.mapper = mapper;
        this.folder = isFolder;
        updateName(fileName, folder);
        setModified(documentFile.i());
    }

    @Override
    public boolean isFile() {
        return !isFolder();
    }

    /**
     * Only subfolders and files whose extension the registry supports are returned; all other
     * files are skipped.
     */
    @Override
    public List<Node> listChildren() {
        if (!documentFile.h())
            throw new UnsupportedOperationException("file is not a directory");
        final a_2[] fileList = documentFile.j();
        List<Node> result = new ArrayList<>(fileList.length);

        for (a_2 file : fileList) {
            final boolean isDirectory = file.h();
            final String name = file.f();
            if (isDirectory || FileNames.hasSupportedExtension(name, mapper)) {
                result.add(new LocalNode(context, file, this, mapper, name, isDirectory));
            }
        }
        return result;
    }

    /**
     * The returned node has this node as its parent, so its locator includes this folder.
     */
    @Override
    public LocalNode getChild(String name) {
        if (!isFolder()) throw new UnsupportedOperationException();
        final a_2 documentFile = this.documentFile.a(name);
        return new LocalNode(this.context, documentFile, this, mapper);
    }

    /**
     * Returns CantBeCopiedHere without copying anything when the two locators are not compatible.
     * Clashing names are resolved by generating unique ones.
     */
    @Override
    public CopyResult copyHere(Node sourceNode, NamesGenerator namesGenerator) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        if (!isFolder()) throw new UnsupportedOperationException("non-folder nodes doesn't support copyHere");
        Preconditions.checkNotNull(sourceNode, "sourceNode");
        Preconditions.checkNotNull(namesGenerator, "namesGenerator");
        final SchemedPath fromLocator = sourceNode.getLocator();
        final SchemedPath toLocator = this.getLocator();
        if (!LocatorUtils.areCompatible(toLocator, fromLocator)) return CopyResult.CantBeCopiedHere;
        NodeCopier.copyNode(mapper, this, sourceNode, NodeCopier.SameNamesPolicy.GenerateUniqueNames, namesGenerator);
        return CopyResult.Success;
    }

    @Override
    public Date getModified() {
        return modified;
    }

    /**
     * Children are deleted before the node itself. The first entry that fails aborts with
     * ApiException, and entries removed before it stay removed.
     */
    @Override
    public void delete() throws ApiException {
        deleteRecursively(documentFile);
    }

    @Override
    public boolean isFolder() {
        return folder;
    }

    @Override
    public String getLocation() {
        return documentFile.g().toString();
    }

    /**
     * The requested name first goes through NodeCopier.uniqueName, so the created file may carry a
     * different name than asked for. The returned node is looked up by that final name.
     */
    @Override
    public LocalNode createFile(FileName name, NamesGenerator namesGenerator, InputStream contentsStream) {
        if (!isFolder()) throw new UnsupportedOperationException("can't create file for non-folder node");
        Preconditions.checkNotNull(name, "name");
        if (name.isEmpty()) throw new IllegalArgumentException("wrong name");
        Preconditions.checkNotNull(contentsStream, "contentsStream");
        final FileName uniqueName = NodeCopier.uniqueName(this, name, namesGenerator);
        final String fullFileName = FileNames.toFileName(uniqueName, mapper);
        final a_2 file = documentFile.b("application/scope", fullFileName);
        writeContents(file, contentsStream);
        List<Node> children = findChildren(uniqueName);
        return (LocalNode)children.get(0);
    }

    @Override
    public InputStream openContentStream() throws ApiException {
        if (documentFile.h()) throw new UnsupportedOperationException("getContentStream can't be applied to directories");
        try {
            return context.getContentResolver().openInputStream(this.documentFile.g());
        } catch (FileNotFoundException e) {
            throw new ApiException(e);
        }
    }

    @Override
    public FileName getName() {
        return name;
    }

    @Override
    public LocalNode getParent() {
        return parent;
    }

    /**
     * Name and modification time are read again from the document after a successful rename, so
     * the cached name reflects what was stored and may differ from newName.
     */
    @Override
    public void rename(FileName newName) throws ApiException {
        Preconditions.checkNotNull(newName, "newName");
        final String fullFileName = FileNames.toFileName(newName, mapper);
        if (!documentFile.k(fullFileName)) throw new ApiException("local filesystem node renaming error");
        updateName(documentFile.f(), folder);
        setModified(documentFile.i());
    }

    /**
     * A folder keeps the whole string as its name. A file's string is split into name and type
     * through the registry.
     */
    public void updateName(String fileName, boolean isFolder) {
        name = isFolder ? FileName.ofFolder(fileName) : FileNames.splitNameAndMime(fileName, mapper);
    }

    @Override
    public void setContents(InputStream contentsStream) {
        final a_2 file = this.documentFile;
        writeContents(file, contentsStream);
        setModified(file.i());
    }

    /**
     * A time of 0 is stored as null, meaning unknown, rather than as the epoch.
     */
    private void setModified(long modified) {
        this.modified = (modified == 0) ? null : new Date(modified);
    }

    @SneakyThrows
    private void writeContents(a_2 file, InputStream contents) {
        FileOutputStream targetStream = null;
        try {
            final ParcelFileDescriptor target = context.getContentResolver().openFileDescriptor(file.g(), "w");
            targetStream = new FileOutputStream(target.getFileDescriptor());
            StreamUtils.copy(contents, targetStream);
            targetStream.close();
            target.close();
        } catch (FileNotFoundException e) {
            throw new ApiException("can't open target file (" + file.f() + ")");
        } catch (IOException e) {
            throw new ApiException("can't copy file from source to target (" + file.f() + ")");
        } finally {
            // On success the stream is already closed; this close covers failures during the copy.
            if (targetStream != null) {
                try {
                    targetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteRecursively(a_2 file) throws ApiException {
        if (file.h()) {
            for (a_2 f : file.j()) {
                deleteRecursively(f);
            }
        }
        if (!file.c()) {
            throw new ApiException("can't delete file " + file.g().getPath());
        }
    }

    /**
     * Each component pairs a node's name with its location string, so LocalNodeResolver can
     * rebuild the chain from the locations alone.
     */
    @Override
    public SchemedPath getLocator() {
        // components go from this node up to the root
        List<PathComponent> components = new ArrayList<>();
        components.add(new PathComponent(getName().name, getLocation()));
        LocalNode parent = getParent();
        while (parent != null) {
            components.add(new PathComponent(parent.getName().name, parent.getLocation()));
            parent = parent.getParent();
        }
        // Same scheme string as LocalFilesystem.getType().
        return new SchemedPath("com-optixsoft-filesystem-local", components);
    }

    /**
     * Returns a list with at most one node, or null when the lookup finds nothing.
     */
    @Override
    public List<Node> findChildren(FileName name) {
        if (!isFolder()) throw new UnsupportedOperationException("non-folder nodes doesn't supports getChild operation");
        Preconditions.checkNotNull(name, "name");
        if (name.isEmpty()) throw new IllegalArgumentException("name can't be empty string");
        // Rebuilds the full file name from the registry, the reverse of the split done in
        // updateName.
        final String fullFileName = FileNames.toFileName(name, mapper);
        final a_2 file = documentFile.d(fullFileName);
        return file != null ? NodeCopier.singletonList(new LocalNode(context, file, this, mapper)) : null;
    }
}
