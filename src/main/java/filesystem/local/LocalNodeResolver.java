/*
 * Turns a tree root or a stored locator back into LocalNode objects. getRoot wraps the tree given
 * at construction. fromLocator rebuilds a node chain from the locator's components, parsing each
 * id as a tree URI. The component order must match LocalNode.getLocator: node first, then its
 * ancestors.
 */
package filesystem.local;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import app.uri.PathComponent;
import app.uri.SchemedPath;
import androidx.documentfile.provider.DocumentFile;
import filesystem.FileTypeRegistry;
import filesystem.Node;
import filesystem.NodeResolver;
import util.Preconditions;

public class LocalNodeResolver implements NodeResolver {

    private final Context context;
    private final DocumentFile documentFile;
    private final FileTypeRegistry mapper;

    public LocalNodeResolver(Context context, DocumentFile documentFile, FileTypeRegistry mapper) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(documentFile, "documentFile");
        Preconditions.checkNotNull(mapper, "typesMapper");
        this.context = context;
        this.documentFile = documentFile;
        this.mapper = mapper;
    }

    // the first component is the node itself, the remaining ones are its ancestors
    private LocalNode resolveNode(List<PathComponent> components) {
        Preconditions.checkNotEmptyList(components, "components");
        // Each level re-creates its DocumentFile from the stored URI; the tree held by this
        // resolver is not consulted.
        final DocumentFile file = DocumentFile.fromTreeUri(context, Uri.parse(components.get(0).id));
        if (components.size() > 1) {
            // Recursion on the tail builds the parent chain first; with three components the last
            // one becomes a root with no parent.
            return new LocalNode(context, file, resolveNode(components.subList(1, components.size())), mapper);
        }
        return new LocalNode(context, file, null, mapper);
    }

    @Override
    public LocalNode getRoot() {
        return new LocalNode(context, documentFile, null, mapper);
    }

    @Override
    public Node fromLocator(SchemedPath locator) {
        Preconditions.checkNotNull(locator, "locator");
        return resolveNode(locator.getComponents());
    }
}
