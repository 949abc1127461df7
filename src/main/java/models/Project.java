package models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A cloud project, as the server lists it: {"id": ..., "name": ..., "isDefault": ...}.
 */
public class Project implements Serializable {

    public final String id;
    public final String name;
    public final boolean isDefault;

    public Project(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.getString("name");
        isDefault = json.optBoolean("isDefault");
    }
}
