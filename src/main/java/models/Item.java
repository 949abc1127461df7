package models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection (folder) or a file of the cloud storage, as the server describes it in JSON:
 * collections {"id", "name", "parentId", "modified"}, files {"id", "name", "collectionId", "size",
 * "modified"}; modified is the time of the last change in milliseconds since the epoch (0 or
 * absent when unknown).
 */
public class Item {

    public enum ItemType {
        Collection,
        File
    }

    public final String id;
    public final String name;
    public final ItemType type;
    public final long modified;

    public Item(String id, String name, ItemType type, long modified) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.modified = modified;
    }

    public static Item collectionFromJson(JSONObject json) throws JSONException {
        return new Item(json.getString("id"), json.getString("name"), ItemType.Collection, json.optLong("modified"));
    }

    public static Item fileFromJson(JSONObject json) throws JSONException {
        return new Item(json.getString("id"), json.getString("name"), ItemType.File, json.optLong("modified"));
    }
}
