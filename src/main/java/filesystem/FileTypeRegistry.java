package filesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file types a storage accepts: extension (without the dot) to type, in registration order.
 */
public class FileTypeRegistry {

    private final Map<String, String> types = new LinkedHashMap<>();

    public void register(String extension, String type) {
        types.put(extension, type);
    }

    public List<String> getExtensions() {
        return new ArrayList<>(types.keySet());
    }

    /**
     * Null when the extension is not registered.
     */
    public String getMimeType(String extension) {
        return types.get(extension);
    }

    /**
     * Null when the type is not registered.
     */
    public String getExtensionFor(String type) {
        for (Map.Entry<String, String> entry : types.entrySet()) {
            if (entry.getValue().equals(type)) return entry.getKey();
        }
        return null;
    }
}
