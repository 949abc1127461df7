/*
 * One named path element with an optional id. It is serializable, converts to and from a JSON
 * object with keys name and id, and bases equality and hashing on both fields, with a null id
 * allowed.
 */
package app.uri;

import util.Preconditions;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PathComponent implements Serializable {

    private static String NAME_KEY = "name";
    private static String ID_KEY = "id";

    public final String name;
    public final String id;

    public PathComponent(String name, String id) {
        Preconditions.checkNotNull(name, "name");
        this.name = name;
        this.id = id;
    }

    public static PathComponent fromJson(JSONObject json) {
        // optString turns a missing key into an empty string, so fromJson never yields a null id.
        // A component with a null id has its id key dropped by toJson's put, so a round trip
        // returns an empty id and the result no longer equals the original.
        String name = json.optString(NAME_KEY);
        String id = json.optString(ID_KEY);
        return new PathComponent(name, id);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(NAME_KEY, name);
        json.put(ID_KEY, id);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PathComponent that = (PathComponent) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
