package models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection (folder) or a file of the cloud storage, as the server describes it in JSON:
 * collections {"id", "name", "parentId", "modified"}, files {"id", "name", "collectionId", "size",
 * "modified"}. parentId is the enclosing collection (absent at the project's root), modified the
 * time of the last change in milliseconds since the epoch (0 or absent when unknown).
 */
public class Item {

    public enum ItemType {
        Collection,
        File
    }

    public final String id;
    public final String name;
    public final String parentId;
    public final ItemType type;
    public final long size;
    public final long modified;

    public Item(String id, String name, String parentId, ItemType type, long size, long modified) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.type = type;
        this.size = size;
        this.modified = modified;
    }

    public static Item collectionFromJson(JSONObject json) throws JSONException {
        return new Item(json.getString("id"), json.getString("name"), optId(json, "parentId"),
                ItemType.Collection, 0, json.optLong("modified"));
    }

    public static Item fileFromJson(JSONObject json) throws JSONException {
        return new Item(json.getString("id"), json.getString("name"), optId(json, "collectionId"),
                ItemType.File, json.optLong("size"), json.optLong("modified"));
    }

    private static String optId(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
