package filesystem;

import java.util.List;

/**
 * Picks a name that none of the taken names has.
 */
public interface NamesGenerator {

    FileName generateUnique(FileName name, List<FileName> taken);
}
