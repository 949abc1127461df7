/*
 * A fixed folder node at the top, with no parent, no modified time and an empty folder name. Apart
 * from isFile, isFolder, getName, getModified and getParent, each member throws
 * UnsupportedOperationException. The Node default aliases that call those members, such as
 * getChildren or getSchemedPath, throw too.
 */
package filesystem;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import app.uri.SchemedPath;

/**
 * The hidden top of the browser, above the storage services. It is a folder; its list is built
 * from the services, so it supports no node operation.
 */
public class RootNode implements Node {

    @Override
    public boolean isFile() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public FileName getName() {
        return FileName.ofFolder("");
    }

    @Override
    public Date getModified() {
        return null;
    }

    @Override
    public String getLocation() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SchemedPath getLocator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Node getParent() {
        // A null parent ends any walk up through getParent at this node.
        return null;
    }

    @Override
    public List<Node> listChildren() {
        // Throws, so the getChildren and findChild aliases fail on this node as well.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Node> findChildren(FileName name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Node createFolder(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Node createFile(FileName name, NamesGenerator namesGenerator, InputStream contentsStream) {
        throw new UnsupportedOperationException();
    }

    @Override
    public InputStream openContentStream() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setContents(InputStream contentsStream) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void rename(FileName newName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws instead of returning CantBeCopiedHere, so a caller that only checks the CopyResult
     * still gets an exception here.
     */
    @Override
    public CopyResult copyHere(Node sourceNode, NamesGenerator namesGenerator) {
        throw new UnsupportedOperationException();
    }
}
