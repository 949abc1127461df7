/*
 * Drives Tracker against a CloudServer running in the same process. Each test gets a new server
 * with the projects Default and Field and a Tracker whose registry maps the oxlts extension to the
 * oxlts type, and @After logs out before stopping the server. Login is followed through the
 * auth-state LiveData, and the helper idles Robolectric's main looper while it waits so that
 * values posted to the main thread reach the observer. The tests then create, read, rewrite,
 * rename and delete a folder and its files through Node objects and check what comes back.
 */
package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import filesystem.CloudService.AuthState;
import filesystem.DefaultCopyHandler;
import filesystem.DocumentKinds;
import filesystem.FileName;
import filesystem.FileTypeRegistry;
import filesystem.Node;
import util.IoUtils;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private final CloudServer server;
    private final Tracker tracker;

    public TrackerTest() throws Exception {
        // Port 0 lets the system choose a free port, which getUrl then reports; the first project
        // name, Default, is the one the server marks as default.
        server = new CloudServer(0, "user", "secret", "Default", "Field");
        FileTypeRegistry registry = new FileTypeRegistry();
        registry.register("oxlts", DocumentKinds.INSTANCE.getOxltsType());
        tracker = new Tracker(registry);
    }

    @After
    public void stop() {
        tracker.logout();
        server.stop();
    }

    /**
     * Records every state the LiveData delivers; observeForever hands over the current value at
     * once if one is set, and clear drops it so only states from this login count. It then waits
     * up to 500 rounds of 20 ms, about 10 s, until the last state is something other than
     * LoginInProgress, and gives that state. If nothing arrived at all, reading the last element
     * throws and the test fails.
     */
    private AuthState login(String url, String password) throws InterruptedException {
        List<AuthState> seen = new ArrayList<>();
        tracker.getAuthStates().observeForever(seen::add);
        seen.clear();
        tracker.login(url, new Pair<>("user", password), false);
        for (int i = 0; i < 500 && (seen.isEmpty() || seen.get(seen.size() - 1) == AuthState.LoginInProgress); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen.get(seen.size() - 1);
    }

    /**
     * Gives the nodes' names without their types, in listing order.
     */
    private static List<String> names(List<Node> nodes) {
        List<String> names = new ArrayList<>();
        for (Node node : nodes) names.add(node.getName().name);
        return names;
    }

    @Test
    public void foldersAndFilesRoundTrip() throws Exception {
        assertEquals(AuthState.LoginIn, login(server.getUrl(), "secret"));
        // A new server holds no entries, so this folder is the root's only child, which lets the
        // listing below take element 0.
        Node folder = tracker.getRootNode().getRoot().createFolder("Results");
        byte[] data = "{\"tables\":[]}".getBytes(StandardCharsets.UTF_8);
        FileName name = new FileName("run 1", DocumentKinds.INSTANCE.getOxltsType());
        folder.createFile(name, new DefaultCopyHandler(), new ByteArrayInputStream(data));
        // a second file of the same name gets a unique one
        folder.createFile(name, new DefaultCopyHandler(), new ByteArrayInputStream(new byte[0]));

        Node results = tracker.getRootNode().getRoot().listChildren().get(0);
        assertTrue(results.isFolder());
        List<Node> files = results.listChildren();
        // Both files are listed in the order they were created, the second under the name with (1)
        // added.
        assertEquals(List.of("run 1", "run 1 (1)"), names(files));
        Node file = files.get(0);
        assertEquals(DocumentKinds.INSTANCE.getOxltsType(), file.getName().mimeType);
        assertEquals("{\"tables\":[]}", new String(IoUtils.readFully(file.openContentStream()), StandardCharsets.UTF_8));

        // a locator brings the same file back
        Node resolved = tracker.getRootNode().fromLocator(file.getLocator());
        assertEquals("/Results/run 1", resolved.getLocator().getPath());
        // Contents written through the rebuilt node are read back through the first node, so both
        // address the same file.
        resolved.setContents(new ByteArrayInputStream("{}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("{}", new String(IoUtils.readFully(file.openContentStream()), StandardCharsets.UTF_8));

        // The rename updates the node in place, and the listing shows the new name while the other
        // file keeps its own.
        file.rename(new FileName("renamed", DocumentKinds.INSTANCE.getOxltsType()));
        assertEquals("renamed", file.getName().name);
        assertEquals(List.of("renamed", "run 1 (1)"), names(results.listChildren()));

        // Deleting the file and then its folder leaves the root with no children at all.
        file.delete();
        assertEquals(List.of("run 1 (1)"), names(results.listChildren()));
        results.delete();
        assertTrue(tracker.getRootNode().getRoot().listChildren().isEmpty());
    }

    @Test
    public void wrongPasswordEndsInLogOutWithTheError() throws Exception {
        // The server answers 401 to wrong credentials; the tracker ends logged out, reports itself
        // unavailable and carries this message in the last auth state.
        assertEquals(AuthState.LogOut, login(server.getUrl(), "wrong"));
        assertFalse(tracker.isAvailable());
        assertEquals("Internal server error (Unauthorized)!", tracker.getAuthStates().getValue().errorMessage());
    }

    @Test
    public void anAccountWithoutProjectsLogsInWithNoProject() throws Exception {
        assertEquals(AuthState.LoginIn, login(server.getUrl(), "secret"));
        // This second server has no projects, so its project list is empty; logging into it from a
        // tracker already logged in elsewhere still succeeds but leaves no project chosen. The
        // finally block stops it even when an assertion fails, while @After stops the first
        // server.
        CloudServer empty = new CloudServer(0, "user", "secret");
        try {
            assertEquals(AuthState.LoginIn, login(empty.getUrl(), "secret"));
            assertTrue(tracker.getProjects().isEmpty());
            assertNull(tracker.getProject());
        } finally {
            empty.stop();
        }
    }
}
