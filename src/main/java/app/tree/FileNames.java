/*
 * String helpers that convert between file names and name-plus-MIME-type pairs, using the
 * extensions a FileTypeRegistry lists. Extension checks are case-insensitive suffix matches on "."
 * plus the extension; splitNameAndMime and toFileName convert in opposite directions.
 */
package app.tree;

import java.util.List;

import filesystem.FileName;
import filesystem.FileTypeRegistry;

public class FileNames {

    public static String stripExtension(String name) {
        // Cuts at the last dot: "a.b.txt" gives "a.b", ".hidden" gives "", and a name with no dot
        // comes back whole.
        int index = name.lastIndexOf('.');
        return index != -1 ? name.substring(0, index) : name;
    }

    private static boolean endsWithName(String name, String suffix, boolean caseSensitive) {
        if (!caseSensitive) {
            // toLowerCase uses the default locale.
            name = name.toLowerCase();
            suffix = suffix.toLowerCase();
        }
        return name.endsWith(suffix);
    }

    public static boolean hasExtensionIn(String name, List<String> extensions) {
        // The first matching extension wins; an empty list gives false.
        for(String ext : extensions)
            if (endsWithName(name, "." + ext, false))
                return true;
        return false;
    }

    public static boolean hasSupportedExtension(String name, FileTypeRegistry fileTypeRegistry) {
        List<String> extensions = fileTypeRegistry.getExtensions();
        return hasExtensionIn(name, extensions);
    }

    public static FileName splitNameAndMime(String name, FileTypeRegistry fileTypeRegistry) {
        List<String> extensions = fileTypeRegistry.getExtensions();
        // Registry order decides overlaps: with extensions listed as "gz" then "tar.gz",
        // "x.tar.gz" splits as "x.tar" with the gz type.
        for(String ext : extensions) {
            String withExt = "." + ext;
            if (endsWithName(name, withExt, false)) {
                // Cuts by length, so the base name keeps its original letter case.
                String newName = name.substring(0, name.length() - withExt.length());
                return new FileName(newName, fileTypeRegistry.getMimeType(ext));
            }
        }

        throw new IllegalStateException("LocalNode node references file with unsupported extension");
    }

    public static String toFileName(FileName name, FileTypeRegistry fileTypeRegistry) {
        // An empty MIME type means the name is used without an extension.
        if (name.mimeType.isEmpty())
            return name.name;
        String extension = fileTypeRegistry.getExtensionFor(name.mimeType);
        if (extension == null)
            throw new IllegalArgumentException("unsupported mime type");
        return name.name + "." + extension;
    }
}
