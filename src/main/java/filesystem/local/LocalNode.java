/*
 * Represents one entry of a document tree as a Node by wrapping a DocumentFile and linking to the
 * parent it was reached through. The FileTypeRegistry splits file names into a base name and type.
 * It also rebuilds full names when entries are created, renamed or looked up. Contents are read
 * and written through the Context's ContentResolver on the entry's URI. Locators are built by
 * walking parent links upward, so a node made without a parent is the root of its own path.
 */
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
import androidx.documentfile.provider.DocumentFile;
import filesystem.ApiException;
import filesystem.FileName;
import filesystem.FileTypeRegistry;
import filesystem.LocatorUtils;
import filesystem.NamesGenerator;
import filesystem.Node;
import util.IoUtils;
import lombok.SneakyThrows;
import util.Preconditions;

public class LocalNode implements Node {

    private final FileTypeRegistry mapper;
    private final DocumentFile documentFile;
    /**
     * Fixed at construction; the second constructor takes it from the caller instead of querying
     * the DocumentFile.
     */
    private final boolean folder;
    private final Context context;
    /**
     * Changed by rename and updateName; for files it holds the base name split from the extension,
     * for folders the whole name.
     */
    private FileName name;
    /**
     * Null for a root node; getLocator stops walking when it reaches this.
     */
    private final LocalNode parent;
    /**
     * Null when the provider reports a last-modified time of zero.
     */
    private Date modified;

    public LocalNode(Context context,
                     DocumentFile documentFile, LocalNode parent,
                     FileTypeRegistry mapper) {
        Preconditions.checkNotNull(context, "context");
        this.context = context;
        Preconditions.checkNotNull(documentFile, "file");
        this.documentFile = documentFile;
        this.parent = parent;
        Preconditions.checkNotNull(mapper, "typesMapper");
        this.mapper = mapper;
        this.folder = documentFile.isDirectory();
        updateName(documentFile.getName(), folder);
        setModified(documentFile.lastModified());
    }

    /**
     * Used by listChildren, which passes in the name and directory flag it has already read from
     * the child.
     */
    public LocalNode(Context context,
                     DocumentFile documentFile, LocalNode parent,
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
        setModified(documentFile.lastModified());
    }

    @Override
    public boolean isFile() {
        return !isFolder();
    }

    @Override
    public List<Node> listChildren() {
        if (!documentFile.isDirectory())
            throw new UnsupportedOperationException("file is not a directory");
        final DocumentFile[] fileList = documentFile.listFiles();
        List<Node> result = new ArrayList<>(fileList.length);

        for (DocumentFile file : fileList) {
            final boolean isDirectory = file.isDirectory();
            final String name = file.getName();
            // Only folders and files with an extension the registry supports are returned; other
            // files are skipped, so the result can be shorter than the raw listing.
            if (isDirectory || FileNames.hasSupportedExtension(name, mapper)) {
                result.add(new LocalNode(context, file, this, mapper, name, isDirectory));
            }
        }
        return result;
    }

    @Override
    public LocalNode createFolder(String name) {
        if (!isFolder()) throw new UnsupportedOperationException();
        // If the provider cannot create the folder, createDirectory yields null and the
        // constructor's not-null check rejects it.
        final DocumentFile documentFile = this.documentFile.createDirectory(name);
        return new LocalNode(this.context, documentFile, this, mapper);
    }

    @Override
    public CopyResult copyHere(Node sourceNode, NamesGenerator namesGenerator) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        if (!isFolder()) throw new UnsupportedOperationException("non-folder nodes doesn't support copyHere");
        Preconditions.checkNotNull(sourceNode, "sourceNode");
        Preconditions.checkNotNull(namesGenerator, "namesGenerator");
        final SchemedPath fromLocator = sourceNode.getLocator();
        final SchemedPath toLocator = this.getLocator();
        // When LocatorUtils finds the locators incompatible, the copy ends without error by
        // returning CantBeCopiedHere.
        if (!LocatorUtils.areCompatible(toLocator, fromLocator)) return CopyResult.CantBeCopiedHere;
        // Name clashes inside this folder are resolved by generating unique names rather than by
        // overwriting.
        NodeCopier.copyNode(mapper, this, sourceNode, NodeCopier.SameNamesPolicy.GenerateUniqueNames, namesGenerator);
        return CopyResult.Success;
    }

    @Override
    public Date getModified() {
        return modified;
    }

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
        // The content URI string doubles as the path component id that LocalNodeResolver later
        // parses back into a DocumentFile.
        return documentFile.getUri().toString();
    }

    @Override
    public LocalNode createFile(FileName name, NamesGenerator namesGenerator, InputStream contentsStream) {
        if (!isFolder()) throw new UnsupportedOperationException("can't create file for non-folder node");
        Preconditions.checkNotNull(name, "name");
        if (name.isEmpty()) throw new IllegalArgumentException("wrong name");
        Preconditions.checkNotNull(contentsStream, "contentsStream");
        // The name is first made unique among this folder's children, then turned into a full file
        // name with the registry's extension.
        final FileName uniqueName = NodeCopier.uniqueName(this, name, namesGenerator);
        final String fullFileName = FileNames.toFileName(uniqueName, mapper);
        final DocumentFile file = documentFile.createFile("application/scope", fullFileName);
        writeContents(file, contentsStream);
        // The new file is looked up again by name, so the returned node reads its name and
        // modification time from the provider after the write.
        List<Node> children = findChildren(uniqueName);
        return (LocalNode)children.get(0);
    }

    @Override
    public InputStream openContentStream() throws ApiException {
        if (documentFile.isDirectory()) throw new UnsupportedOperationException("getContentStream can't be applied to directories");
        try {
            // The caller owns the returned stream and must close it.
            return context.getContentResolver().openInputStream(this.documentFile.getUri());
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

    @Override
    public void rename(FileName newName) throws ApiException {
        Preconditions.checkNotNull(newName, "newName");
        final String fullFileName = FileNames.toFileName(newName, mapper);
        // On failure the node keeps its old name and time; on success the name is read back from
        // the DocumentFile rather than taken from newName.
        if (!documentFile.renameTo(fullFileName)) throw new ApiException("local filesystem node renaming error");
        updateName(documentFile.getName(), folder);
        setModified(documentFile.lastModified());
    }

    public void updateName(String fileName, boolean isFolder) {
        // Folders keep the whole string as their name; files are split into a base name and a type
        // by the registry.
        name = isFolder ? FileName.ofFolder(fileName) : FileNames.splitNameAndMime(fileName, mapper);
    }

    @Override
    public void setContents(InputStream contentsStream) {
        final DocumentFile file = this.documentFile;
        writeContents(file, contentsStream);
        // The modification time is refreshed after the write, so getModified reflects the new
        // contents.
        setModified(file.lastModified());
    }

    private void setModified(long modified) {
        this.modified = (modified == 0) ? null : new Date(modified);
    }

    @SneakyThrows
    private void writeContents(DocumentFile file, InputStream contents) {
        FileOutputStream targetStream = null;
        try {
            // Mode "wt" opens for writing and truncates, so shorter new contents leave no tail of
            // the old data.
            final ParcelFileDescriptor target = context.getContentResolver().openFileDescriptor(file.getUri(), "wt");
            targetStream = new ParcelFileDescriptor.AutoCloseOutputStream(target);
            IoUtils.copy(contents, targetStream);
            targetStream.close();
            target.close();
        } catch (FileNotFoundException e) {
            throw new ApiException("can't open target file (" + file.getName() + ")");
        } catch (IOException e) {
            throw new ApiException("can't copy file from source to target (" + file.getName() + ")");
        } finally {
            // On success the stream is already closed; this close, which closes the descriptor too,
            // covers failures during the copy.
            if (targetStream != null) {
                try {
                    targetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Depth-first: children are deleted before their folder. The first failed delete throws and
     * stops the walk, and entries already deleted stay gone.
     */
    private void deleteRecursively(DocumentFile file) throws ApiException {
        if (file.isDirectory()) {
            for (DocumentFile f : file.listFiles()) {
                deleteRecursively(f);
            }
        }
        if (!file.delete()) {
            throw new ApiException("can't delete file " + file.getUri().getPath());
        }
    }

    @Override
    public SchemedPath getLocator() {
        // components go from this node up to the root
        List<PathComponent> components = new ArrayList<>();
        // Example: a file two levels below the root yields components [file, folder, root], each
        // pairing a name with a URI string.
        components.add(new PathComponent(getName().name, getLocation()));
        LocalNode parent = getParent();
        while (parent != null) {
            components.add(new PathComponent(parent.getName().name, parent.getLocation()));
            parent = parent.getParent();
        }
        return new SchemedPath("com-optixsoft-filesystem-local", components);
    }

    @Override
    public List<Node> findChildren(FileName name) {
        if (!isFolder()) throw new UnsupportedOperationException("non-folder nodes doesn't supports getChild operation");
        Preconditions.checkNotNull(name, "name");
        if (name.isEmpty()) throw new IllegalArgumentException("name can't be empty string");
        final String fullFileName = FileNames.toFileName(name, mapper);
        final DocumentFile file = documentFile.findFile(fullFileName);
        // findFile gives the single match or null; a match is wrapped as a one-element list, and
        // no match returns null rather than an empty list.
        return file != null ? NodeCopier.singletonList(new LocalNode(context, file, this, mapper)) : null;
    }
}
