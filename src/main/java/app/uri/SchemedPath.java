/*
 * Holds a scheme and an ordered list of PathComponent values and converts them to and from a JSON
 * string with keys scheme and components. The root name comes from the first component. The name
 * path comes from walking the list in reverse. Both JSON methods report failure by printing the
 * stack trace and returning null instead of throwing.
 */
package app.uri;

import app.tree.FileNames;
import util.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchemedPath implements Serializable {

    private static String SCHEME_KEY = "scheme";
    private static String COMPONENTS_KEY = "components";

    private final String scheme;
    private final List<PathComponent> components;

    public SchemedPath(String scheme, List<PathComponent> components) {
        Preconditions.checkNotNull(scheme, "scheme");
        Preconditions.checkNotNull(components, "components");
        this.scheme = scheme;
        // The list is stored as given, not copied, and getComponents returns that same list.
        // Changes made through any reference show up in every derived value.
        this.components = components;
    }

    public static SchemedPath fromJson(String json) {
        final SchemedPath schemedPath;
        try {
            JSONObject root = new JSONObject(json);
            // getString and getJSONArray throw when their key is missing, so a missing scheme or
            // components array makes the result null. A missing field inside a component does not.
            String scheme = root.getString(SCHEME_KEY);
            List<PathComponent> components;
            components = new ArrayList<>();
            JSONArray jsonComponents = root.getJSONArray(COMPONENTS_KEY);

            for (int i = 0; i < jsonComponents.length(); i++) {
                components.add(PathComponent.fromJson(jsonComponents.getJSONObject(i)));
            }
            schemedPath = new SchemedPath(scheme, components);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }

        return schemedPath;
    }

    public List<PathComponent> getComponents() {
        return components;
    }

    public String getRootName() {
        // Throws IndexOutOfBoundsException when the list is empty, as getEncodedRoot does.
        return components.get(0).name;
    }

    public String getPath() {
        List<PathComponent> reversedComponents = getReversedComponents();
        StringBuilder path = new StringBuilder();
        path.append("/");

        // Starting at 1 leaves out the last stored component. For components [a, b, c], the
        // reversed list is [c, b, a] and the path is /b/a. With fewer than two components, the
        // result is just /.
        for (int i = 1; i < reversedComponents.size(); i++) {
            path.append(reversedComponents.get(i).name);
            if (i != reversedComponents.size() - 1) {
                path.append("/");
            }
        }
        return path.toString();
    }


    public String getEncodedRoot() {
        String root = components.get(0).name;
        // The root name goes to FileNames.stripExtension unchanged, so it follows the same
        // first-component rule as getRootName.
        return FileNames.stripExtension(root);
    }

    public String getScheme() {
        return scheme;
    }

    public List<PathComponent> getReversedComponents() {
        // list is used to revert chain
        List<PathComponent> reversedComponents = new ArrayList<>();
        for (int i = components.size() - 1; i >= 0; i--) {
            reversedComponents.add(components.get(i));
        }
        return reversedComponents;
    }

    public String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put(SCHEME_KEY, scheme);

            JSONArray componentsJson = new JSONArray();
            for (PathComponent component : components) {
                componentsJson.put(component.toJson());
            }

            root.put(COMPONENTS_KEY, componentsJson);
            return root.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // The names the callers use for fromJson, toJson and getPath.

    public static SchemedPath parse(String json) {
        // Returns null on malformed JSON, as fromJson does.
        return fromJson(json);
    }

    public String toStringWithIds() {
        // Returns null if serializing fails.
        return toJson();
    }

    public String getNamePath() {
        return getPath();
    }
}
