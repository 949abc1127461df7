/*
 * Simulates Android's external-storage documents provider inside Robolectric: register wires a
 * provider over a local folder, and each query, open, create, rename and delete maps a document id
 * onto a file in that folder through fileOf and idOf.
 */
package externalstorage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Stands for Android's external-storage documents provider (authority
 * com.android.externalstorage.documents), the Storage Access Framework host through which the
 * local storage service lists, reads, writes, renames and deletes. One root, "primary", backed by
 * a folder of this machine; a document id is "primary:" + the path under that folder. Names are
 * kept exactly as given (no extension is added from the MIME type); a name already taken in a
 * folder gets " (1)", " (2)" ... before its extension, as on a device.
 */
public class ExternalStorageProvider extends DocumentsProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "primary";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS, Document.COLUMN_SIZE};
    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS,
            Root.COLUMN_TITLE, Root.COLUMN_DOCUMENT_ID};

    private File folder;

    /**
     * Registers a provider backed by folder in the Robolectric host, under AUTHORITY.
     */
    public static ExternalStorageProvider register(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.name = ExternalStorageProvider.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // DocumentFile asks the package manager whether the authority is a documents provider.
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.providerInfo = info;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolveInfo);
        ExternalStorageProvider provider =
                Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info).get();
        provider.folder = folder;
        return provider;
    }

    /**
     * The tree URI a folder picker hands back for path (relative to the backing folder).
     */
    public static Uri treeUri(String path) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID + ":" + path);
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here, unlike Android's provider, which builds its roots from the
        // mounted storage volumes.
        return true;
    }

    private File fileOf(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT_ID + ":")) throw new FileNotFoundException(documentId);
        File file = new File(folder, documentId.substring(ROOT_ID.length() + 1));
        if (!file.exists()) throw new FileNotFoundException(documentId);
        return file;
    }

    private String idOf(File file) {
        String path = folder.toURI().relativize(file.toURI()).getPath();
        return ROOT_ID + ":" + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    private void addRow(MatrixCursor cursor, File file) {
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME;
        if (file.isDirectory()) flags |= Document.FLAG_DIR_SUPPORTS_CREATE;
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, idOf(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Every file is reported as application/octet-stream in this stub, unlike Android, whose
        // provider derives the MIME type from the file's extension.
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_SIZE, file.length());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROOT_COLUMNS);
        // Only this one fixed root is ever answered, unlike Android, which lists a root for each
        // mounted volume.
        cursor.newRow().add(Root.COLUMN_ROOT_ID, ROOT_ID)
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD)
                .add(Root.COLUMN_TITLE, "Internal storage")
                .add(Root.COLUMN_DOCUMENT_ID, ROOT_ID + ":");
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        addRow(cursor, fileOf(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = fileOf(parentDocumentId).listFiles();
        Arrays.sort(children);
        for (File child : children) addRow(cursor, child);
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        String prefix = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        return documentId.equals(parentDocumentId) || documentId.startsWith(prefix);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File parent = fileOf(parentDocumentId);
        boolean directory = Document.MIME_TYPE_DIR.equals(mimeType);
        int dot = directory ? -1 : displayName.lastIndexOf('.');
        String base = dot > 0 ? displayName.substring(0, dot) : displayName;
        String extension = dot > 0 ? displayName.substring(dot) : "";
        File file = new File(parent, displayName);
        for (int i = 1; file.exists(); i++) file = new File(parent, base + " (" + i + ")" + extension);
        try {
            if (!(directory ? file.mkdir() : file.createNewFile())) throw new IllegalStateException("Failed to create " + file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return idOf(file);
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = fileOf(documentId);
        File target = new File(file.getParentFile(), displayName);
        if (target.exists() || !file.renameTo(target)) throw new IllegalStateException("Failed to rename to " + displayName);
        return idOf(target);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = fileOf(documentId);
        // A folder that still holds files makes File.delete fail, so this throws, unlike Android,
        // whose provider deletes a folder's contents first.
        if (!file.delete()) throw new IllegalStateException("Failed to delete " + file);
    }
}
