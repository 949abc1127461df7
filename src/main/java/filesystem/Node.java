package filesystem;

import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Date;
import java.util.List;

import app.uri.SchemedPath;

/**
 * A file or folder of a storage service. Folders hold children; files hold contents whose type is
 * the FileName's type.
 */
public interface Node extends Serializable {

    enum CopyResult {
        Success, CantBeCopiedHere
    }

    boolean isFile();

    boolean isFolder();

    FileName getName();

    /**
     * Null when the time is unknown.
     */
    Date getModified();

    String getLocation();

    SchemedPath getLocator();

    Node getParent();

    List<Node> listChildren();

    /**
     * Null when no child has that name.
     */
    List<Node> findChildren(FileName name);

    /**
     * Creates a sub-folder and returns it.
     */
    Node createFolder(String name) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException;

    /**
     * Writes a new file in this folder under a name made unique by namesGenerator.
     */
    Node createFile(FileName name, NamesGenerator namesGenerator, InputStream contentsStream) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException;

    InputStream openContentStream() throws ApiException;

    void setContents(InputStream contentsStream) throws ApiException;

    void rename(FileName newName) throws ApiException;

    void delete() throws ApiException;

    CopyResult copyHere(Node sourceNode, NamesGenerator namesGenerator) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException;

    // The names the callers use for the members above.

    default FileName getPathInfo() { return getName(); }

    default FileName getKind() { return getName(); }

    default Date getModifiedTime() { return getModified(); }

    default SchemedPath getSchemedPath() { return getLocator(); }

    default List<Node> getChildren() { return listChildren(); }

    default List<Node> findChild(FileName name) { return findChildren(name); }

    default InputStream openStream() throws ApiException { return openContentStream(); }

    default InputStream openInputStream() throws ApiException { return openContentStream(); }

    default void writeContent(InputStream contentsStream) throws ApiException { setContents(contentsStream); }

    default Node write(FileName name, NamesGenerator namesGenerator, InputStream contentsStream) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException { return createFile(name, namesGenerator, contentsStream); }

    default CopyResult importNode(Node sourceNode, NamesGenerator namesGenerator) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException { return copyHere(sourceNode, namesGenerator); }
}
