package filesystem;

import java.util.HashMap;
import java.util.Map;

/**
 * The storage services of the app, keyed by type.
 */
public class FileSystemService {

    private final Map<String, CloudService> services = new HashMap<>();

    public void register(String type, CloudService service) {
        services.put(type, service);
    }

    /**
     * Null when no service has that type.
     */
    public CloudService getService(String type) {
        return services.get(type);
    }

    public CloudService getCloudService(String type) {
        return getService(type);
    }
}
