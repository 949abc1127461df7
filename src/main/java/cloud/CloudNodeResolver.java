package cloud;

import java.util.List;

import api.CloudClient;
import app.uri.PathComponent;
import app.uri.SchemedPath;
import filesystem.FileTypeRegistry;
import filesystem.Node;
import filesystem.NodeResolver;
import lombok.SneakyThrows;
import models.Item;

/**
 * Hands out the current project's root and rebuilds nodes from CloudNode locators: the node
 * itself is read again from the server, its ancestors are the collections named in the locator.
 */
public class CloudNodeResolver implements NodeResolver {

    private final CloudClient client;
    private final FileTypeRegistry mapper;

    public CloudNodeResolver(CloudClient client, FileTypeRegistry mapper) {
        this.client = client;
        this.mapper = mapper;
    }

    @Override
    public CloudNode getRoot() {
        return new CloudNode(client, mapper, null, null);
    }

    @SneakyThrows
    @Override
    public Node fromLocator(SchemedPath locator) {
        List<PathComponent> components = locator.getComponents();
        // the last component is the project's root, the first one the node itself
        CloudNode node = getRoot();
        for (int i = components.size() - 2; i > 0; i--) {
            PathComponent c = components.get(i);
            node = new CloudNode(client, mapper, new Item(c.id, c.name, Item.ItemType.Collection, 0), node);
        }
        if (components.size() < 2) {
            return node;
        }
        String id = components.get(0).id;
        Item item = client.getItem(id, Item.ItemType.File);
        if (item == null) {
            item = client.getItem(id, Item.ItemType.Collection);
        }
        if (item == null) {
            throw new IllegalArgumentException("no cloud item " + id);
        }
        return new CloudNode(client, mapper, item, node);
    }
}
