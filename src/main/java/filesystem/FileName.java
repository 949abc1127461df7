package filesystem;

import java.io.Serializable;
import java.util.Objects;

/**
 * A node's base name and type; the registry maps the type to the file's extension. A folder's
 * type is "".
 */
public final class FileName implements Serializable {

    public final String name;
    public final String mimeType;
    /**
     * The same value as mimeType.
     */
    public final String type;

    public FileName(String name, String type) {
        this.name = name;
        this.mimeType = type;
        this.type = type;
    }

    public static FileName ofFolder(String name) {
        return new FileName(name, "");
    }

    public boolean isEmpty() {
        return name == null || name.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileName that = (FileName) o;
        return Objects.equals(name, that.name) && Objects.equals(mimeType, that.mimeType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, mimeType);
    }

    @Override
    public String toString() {
        return name + " [" + mimeType + "]";
    }
}
