package filesystem;

import java.util.ArrayList;
import java.util.List;

import app.uri.SchemedPath;

public final class LocatorUtils {

    private LocatorUtils() {
    }

    /**
     * False when the target is the source itself or lies inside it (same scheme, and the source's
     * chain from node to root ends the target's chain).
     */
    public static boolean areCompatible(SchemedPath to, SchemedPath from) {
        if (!to.getScheme().equals(from.getScheme())) return true;
        int offset = to.getComponents().size() - from.getComponents().size();
        if (offset < 0) return true;
        return !to.getComponents().subList(offset, to.getComponents().size()).equals(from.getComponents());
    }

    public static List<FileName> getChildNames(Node node) {
        List<FileName> names = new ArrayList<>();
        for (Node child : node.listChildren()) {
            names.add(child.getName());
        }
        return names;
    }
}
