/*
 * Type token so Gson can deserialize JSON into ArrayList<String>.
 */
package settings;

import java.util.ArrayList;

public final class StringListToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
    StringListToken() {}
}
