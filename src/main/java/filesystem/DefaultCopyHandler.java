package filesystem;

import java.util.List;

/**
 * Keeps a free name as it is; otherwise appends " (1)", " (2)" ... to the base name, keeping the
 * type.
 */
public class DefaultCopyHandler implements NamesGenerator {

    @Override
    public FileName generateUnique(FileName name, List<FileName> taken) {
        FileName result = name;
        for (int i = 1; taken.contains(result); i++) {
            result = new FileName(name.name + " (" + i + ")", name.mimeType);
        }
        return result;
    }
}
