package filesystem;

import app.uri.SchemedPath;

/**
 * Hands out a service's root node and rebuilds nodes from their locators.
 */
public interface NodeResolver {

    Node getRoot();

    Node fromLocator(SchemedPath locator);

    // The names the callers use for the members above.

    default Node getRootNode() { return getRoot(); }

    default Node resolve() { return getRoot(); }

    default Node resolve(SchemedPath locator) { return fromLocator(locator); }

    default Node nodeForLocator(SchemedPath locator) { return fromLocator(locator); }

    default Node getNode(SchemedPath locator) { return fromLocator(locator); }
}
