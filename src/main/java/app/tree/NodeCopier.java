/*
 * Recursively copies a node, file or folder, into a target folder. copyNode picks the top-level
 * name, made unique against the target's children under GenerateUniqueNames; copyFolder creates
 * the folder and recurses into it, and copyFile streams file content into createFile. Files whose
 * MIME type has no registered extension are skipped without error. Under GenerateUniqueNames, the
 * children of each copied folder are also renamed so their names differ from one another; under
 * LeaveAsIs, names pass through unchanged.
 */
package app.tree;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import filesystem.ApiException;
import filesystem.FileName;
import filesystem.FileTypeRegistry;
import filesystem.LocatorUtils;
import filesystem.NamesGenerator;
import filesystem.Node;
import util.Preconditions;

public class NodeCopier {

    public enum SameNamesPolicy {
        LeaveAsIs, GenerateUniqueNames
    }

    public static void copyNode(
            FileTypeRegistry fileTypeRegistry, Node targetNode, Node sourceNode, SameNamesPolicy
            sameNamesPolicy, NamesGenerator namesGenerator) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        Preconditions.checkNotNull(targetNode, "targetNode");
        if (targetNode.isFile())
            throw new IllegalArgumentException("targetNode should be a folder");
        Preconditions.checkNotNull(sourceNode, "sourceNode");
        Preconditions.checkNotNull(namesGenerator, "namesGenerator");
        // A new name is generated only when the target already has a child with the same name.
        boolean shouldGenerateUniqueName =
                sameNamesPolicy == SameNamesPolicy.GenerateUniqueNames && targetNode.findChild(sourceNode.getName()) != null;
        final FileName sourceNodeFileNameInTargetNode =
                shouldGenerateUniqueName ? namesGenerator.generateUnique(sourceNode.getName(),
                        LocatorUtils.getChildNames(targetNode)) :
                        sourceNode.getName();

        if (sourceNode.isFolder())
            copyFolder(fileTypeRegistry, targetNode, sourceNode, sourceNodeFileNameInTargetNode,
                    sameNamesPolicy, namesGenerator);
        else {
            // Files with a MIME type the registry has no extension for are skipped silently.
            if (fileTypeRegistry.getExtensionFor(sourceNodeFileNameInTargetNode.mimeType) != null)
                copyFile(targetNode, sourceNodeFileNameInTargetNode, namesGenerator, sourceNode);
        }
    }

    private static void copyFile(Node targetNode, FileName
            sourceNodeFileNameInTargetNode, NamesGenerator namesGenerator, Node sourceNode) throws
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, ApiException {
        // Closing in finally releases the stream even when createFile throws; a close failure is
        // only printed, so it never replaces an exception from createFile.
        InputStream stream = null;
        try {
            stream = sourceNode.openStream();
            targetNode.createFile(sourceNodeFileNameInTargetNode, namesGenerator, stream);
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private static void copyFolder(
            FileTypeRegistry fileTypeRegistry, Node targetNode, Node sourceNode, FileName
            sourceNodeFileNameInTargetNode, SameNamesPolicy sameNamesPolicy,
            NamesGenerator namesGenerator) throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, ApiException {
        if (sourceNode.isFile())
            throw new IllegalArgumentException("sourceNode should be folder node");

        // Only the name part is passed; a MIME type on the folder's name is not used.
        Node writtenFolderNode = targetNode.createFolder(sourceNodeFileNameInTargetNode.name);
        if (writtenFolderNode == null)
            throw new IllegalStateException("we have created sourceNode, but it didn't here ?");

        List<Node> sourceChildren = sourceNode.getChildren();
        List<FileName> sourceChildrenNames = namesOf(sourceChildren);
        // The renamed list must stay index-aligned with sourceChildren, since the loop pairs them
        // by position.
        List<FileName> resultNames =
                applyPolicy(sourceChildrenNames, sameNamesPolicy, namesGenerator);

        if (sourceChildren.size() != resultNames.size())
            throw new IllegalStateException("resultNames has wrong length");

        for (int i = 0; i < sourceChildren.size(); i++) {
            Node childNode = sourceChildren.get(i);
            FileName childName = resultNames.get(i);
            // Subfolders recurse with the same policy, so the recursion is as deep as the source
            // tree.
            if (childNode.isFolder())
                copyFolder(fileTypeRegistry, writtenFolderNode, childNode, childName,
                        sameNamesPolicy, namesGenerator);
            else {
                if (fileTypeRegistry.getExtensionFor(childName.mimeType) != null)
                    copyFile(writtenFolderNode, childName, namesGenerator, childNode);
            }
        }
    }
    
    public static List<FileName> namesOf(List<Node> nodes) {
        List<FileName> result = new ArrayList<>(nodes.size());
        for (Node n : nodes)
            result.add(n.getName());
        return result;
    }
    
    private static List<FileName> applyPolicy(
            List<FileName> sourceChildrenNames, SameNamesPolicy sameNamesPolicy,
            NamesGenerator namesGenerator) {
        switch (sameNamesPolicy) {
            case LeaveAsIs:
                // Returns the same list it was given, not a copy.
                return sourceChildrenNames;
            case GenerateUniqueNames:
                return makeUnique(sourceChildrenNames, namesGenerator);
            default:
                throw new IllegalArgumentException("unknown SameNamesInSameFolderPolicy");
        }
    }

    public static FileName uniqueName(
            Node targetNode, // where we will put file
            FileName inputName, // maybe non-unique name
            NamesGenerator namesGenerator) {
        Preconditions.checkNotNull(inputName, "name");
        Preconditions.checkNotNull(namesGenerator, "namesGenerator");
        // A name that is free in the target is returned as is.
        return targetNode.findChild(inputName) == null ? inputName :
                namesGenerator.generateUnique(inputName, namesOf(targetNode.getChildren()));
    }

    public static <Item> List<Item> singletonList(Item item) {
        // Unlike Collections.singletonList, the returned list can be modified.
        List<Item> result = new ArrayList<>(1);
        result.add(item);
        return result;
    }

    private static List<FileName> makeUnique(List<FileName> input, NamesGenerator namesGenerator) {
        // Each name is removed, checked against all the others, including earlier renamed ones,
        // and put back at its index. Example: for [a, a], step 0 checks a against [a] and gets a
        // new name; step 1 checks the second a against that new name only.
        List<FileName> result = new ArrayList<>(input);
        for (int i = 0; i < input.size(); i++) {
            FileName n = result.get(i);
            result.remove(n);
            FileName newN = namesGenerator.generateUnique(n, result);
            result.add(i, newN);
        }
        return result;
    }
 
}
