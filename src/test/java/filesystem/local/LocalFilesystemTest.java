/*
 * Runs LocalFilesystem over real files: before each test a Documents folder is made in JUnit's
 * temporary folder, ExternalStorageProvider serves that temporary root, and the Documents tree it
 * exposes becomes the filesystem root. Tests write or read plain files with java.io and check what
 * the Node API makes of them, or the other way round. The registry knows only the oxlts and pdf
 * extensions; node names carry no extension, while names on disk get the one registered for their
 * type.
 */
package filesystem.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.uri.SchemedPath;
import externalstorage.ExternalStorageProvider;
import filesystem.ApiException;
import filesystem.DefaultCopyHandler;
import filesystem.DocumentKinds;
import filesystem.FileName;
import filesystem.FileTypeRegistry;
import filesystem.Node;
import util.IoUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalFilesystemTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File docs;
    private LocalFilesystem filesystem;

    @Before
    public void mount() throws IOException {
        // TemporaryFolder makes a fresh root for each test and deletes it afterwards, so no test
        // sees another's files.
        docs = temp.newFolder("Documents");
        ExternalStorageProvider.register(temp.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        FileTypeRegistry registry = new FileTypeRegistry();
        registry.register("oxlts", DocumentKinds.INSTANCE.getOxltsType());
        registry.register("pdf", DocumentKinds.INSTANCE.getPdfType());
        filesystem = new LocalFilesystem(context, registry);
        filesystem.setRoot(DocumentFile.fromTreeUri(context, ExternalStorageProvider.treeUri("Documents")));
    }

    private Node root() {
        return filesystem.getRootNode().getRoot();
    }

    /**
     * Matches on the name without its extension; a missing child is a test failure rather than
     * null.
     */
    private static Node child(Node folder, String name) {
        for (Node node : folder.listChildren()) {
            if (name.equals(node.getName().name)) return node;
        }
        throw new AssertionError("no child " + name);
    }

    private static String read(Node node) throws Exception {
        try (InputStream in = node.openContentStream()) {
            return new String(IoUtils.readFully(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Creates missing parent folders first, so one call can place a file deep in a new tree.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * File.list gives entries in no set order, so they are sorted before comparing; the folder
     * must exist, since list gives null otherwise.
     */
    private static String[] names(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void createsAnOxltsFileInAFolderReadsItBackAndOverwritesIt() throws Exception {
        Node runs = root().createFolder("runs");
        FileName name = new FileName("run 1.5", DocumentKinds.INSTANCE.getOxltsType());
        Node written = runs.createFile(name, new DefaultCopyHandler(), stream("{\"a\":1}"));
        // The same name a second time is stored under a numbered variant; sorted, run 1.5
        // (1).oxlts comes first because a space sorts before a dot. The dot inside run 1.5 stays
        // part of the name, with .oxlts added after it.
        Node again = runs.createFile(name, new DefaultCopyHandler(), stream("{\"a\":2}"));

        assertArrayEquals(new String[]{"run 1.5 (1).oxlts", "run 1.5.oxlts"}, names(new File(docs, "runs")));
        // The first file keeps exactly the name asked for, and the second's locator path leaves
        // out the extension as node names do.
        assertEquals(name, written.getName());
        assertEquals("{\"a\":1}", read(written));
        assertEquals("{\"a\":2}", read(again));
        assertEquals("/runs/run 1.5 (1)", again.getLocator().getPath());

        // new contents shorter than the old leave none of the old bytes behind
        written.setContents(stream("{}"));
        assertEquals("{}", read(written));
    }

    @Test
    public void copiesAFolderIntoAnotherUnderAUniqueName() throws Exception {
        write(new File(docs, "A/x.oxlts"), "X");
        write(new File(docs, "A/S/y.pdf"), "Y");
        write(new File(docs, "A/skip.txt"), "-");
        // B already holds an A, so the copy of A must take a new name, A (1).
        new File(docs, "B/A").mkdirs();

        Node.CopyResult result = child(root(), "B").copyHere(child(root(), "A"), new DefaultCopyHandler());

        assertEquals(Node.CopyResult.Success, result);
        assertArrayEquals(new String[]{"A", "A (1)"}, names(new File(docs, "B")));
        // skip.txt has no registered type and is left out of the copy, while the pdf in the
        // subfolder is copied with its bytes intact.
        assertArrayEquals(new String[]{"S", "x.oxlts"}, names(new File(docs, "B/A (1)")));
        assertEquals("Y", new String(Files.readAllBytes(new File(docs, "B/A (1)/S/y.pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFolderIsNotCopiedIntoItself() throws Exception {
        new File(docs, "A/S").mkdirs();
        Node a = child(root(), "A");

        // Copying A into its own subfolder S is refused with CantBeCopiedHere, and nothing is
        // written into S.
        assertEquals(Node.CopyResult.CantBeCopiedHere, child(a, "S").copyHere(a, new DefaultCopyHandler()));
        assertArrayEquals(new String[0], names(new File(docs, "A/S")));
    }

    @Test
    public void deletesAFolderWithEverythingInIt() throws Exception {
        write(new File(docs, "A/S/y.pdf"), "Y");
        write(new File(docs, "A/notes.txt"), "x");
        write(new File(docs, "keep.oxlts"), "{}");

        // The whole subtree goes, including notes.txt whose type is not registered, while
        // keep.oxlts beside it stays.
        child(root(), "A").delete();

        assertArrayEquals(new String[]{"keep.oxlts"}, names(docs));
    }

    @Test
    public void rebuildsANodeFromItsLocatorJson() throws Exception {
        write(new File(docs, "A/S/y.pdf"), "Y");
        Node node = child(child(child(root(), "A"), "S"), "y");

        // The locator goes through its JSON text and back, so the rebuilt node comes from that
        // text alone; it must match the original's location, name, parent, JSON and contents.
        Node rebuilt = filesystem.getRootNode().fromLocator(SchemedPath.fromJson(node.getLocator().toJson()));

        assertEquals(node.getLocation(), rebuilt.getLocation());
        assertEquals(node.getName(), rebuilt.getName());
        assertEquals("S", rebuilt.getParent().getName().name);
        assertEquals(node.getLocator().toJson(), rebuilt.getLocator().toJson());
        assertEquals("Y", read(rebuilt));
        // Asking a folder for a name it does not hold gives null, not an empty result.
        assertNull(child(rebuilt.getParent().getParent(), "S").findChildren(new FileName("z", DocumentKinds.INSTANCE.getPdfType())));
    }

    @Test
    public void renamingOntoATakenNameFailsAndKeepsBothFiles() throws Exception {
        write(new File(docs, "a.oxlts"), "A");
        write(new File(docs, "b.oxlts"), "B");
        Node a = child(root(), "a");

        // Renaming onto the name of an existing file throws ApiException and changes neither file:
        // a keeps its name and b its contents.
        assertThrows(ApiException.class, () -> a.rename(new FileName("b", a.getName().type)));
        assertEquals("a", a.getName().name);
        assertEquals("B", read(child(root(), "b")));
    }
}
