package settings;

import java.util.ArrayList;

/**
 * Type marker passed to the reader in BasePrefs.getStringList.
 */
public final class StringListToken extends w2.a_2<ArrayList<String>> {
    StringListToken() {}
}
