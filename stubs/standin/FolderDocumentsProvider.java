// Stands in for the system's storage provider behind the Storage Access Framework
// (com.android.externalstorage.documents): a DocumentsProvider over a folder on disk, ids "primary:<relative path>",
// and over an SD card's folder when one is set, ids "<card id>:<relative path>".
package standin;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class FolderDocumentsProvider extends DocumentsProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String VOLUME = "primary:";
    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS};
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /** The volume's folder; unset, the device's external storage directory. */
    public static File root;
    /** An SD card: its volume id (the card's fsUuid, e.g. "1234-5678") and its folder; unset, none. */
    public static String cardId;
    public static File card;

    /** The Uri that ACTION_OPEN_DOCUMENT_TREE returns for a folder ("" = the whole volume). */
    public static Uri treeUri(String relativePath) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, VOLUME + relativePath);
    }

    /** The Uri that ACTION_OPEN_DOCUMENT / ACTION_CREATE_DOCUMENT return for a document. */
    public static Uri documentUri(String relativePath) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, VOLUME + relativePath);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File rootFolder() {
        return root != null ? root : Environment.getExternalStorageDirectory();
    }

    private static File file(String documentId) throws FileNotFoundException {
        String volume = documentId.substring(0, documentId.indexOf(':') + 1);
        File base = volume.equals(VOLUME) ? rootFolder() : card != null && volume.equals(cardId + ":") ? card : null;
        if (base == null) throw new FileNotFoundException(documentId);
        String relative = documentId.substring(volume.length());
        return relative.isEmpty() ? base : new File(base, relative);
    }

    private static String id(File file) {
        boolean onCard = card != null && (file.getAbsolutePath() + "/").startsWith(card.getAbsolutePath() + "/");
        String r = (onCard ? card : rootFolder()).getAbsolutePath(), f = file.getAbsolutePath();
        return (onCard ? cardId + ":" : VOLUME) + (f.equals(r) ? "" : f.substring(r.length() + 1));
    }

    private static void addRow(MatrixCursor c, File f) throws FileNotFoundException {
        if (!f.exists()) throw new FileNotFoundException(f.getPath());
        // Every row gets these flags; the system's provider grants them only when the file is
        // writable.
        int flags = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME | Document.FLAG_SUPPORTS_MOVE
                | (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
        c.newRow().add(Document.COLUMN_DOCUMENT_ID, id(f))
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType(f))
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    private static String mimeType(File f) {
        if (f.isDirectory()) return Document.MIME_TYPE_DIR;
        String name = f.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /** Like the system's provider: an existing name gets " (1)", " (2)", ... before its extension. */
    private static File unique(File parent, String name) {
        File f = new File(parent, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; f.exists(); n++) f = new File(parent, base + " (" + n + ")" + ext);
        return f;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : ROOT_COLUMNS);
        // Only the primary root is listed, even when a card is set; the system's provider lists a
        // root for each mounted volume.
        c.newRow().add(Root.COLUMN_ROOT_ID, "primary").add(Root.COLUMN_DOCUMENT_ID, VOLUME)
                .add(Root.COLUMN_TITLE, "Internal storage")
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD);
        return c;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        addRow(c, file(documentId));
        return c;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = file(parentDocumentId).listFiles();
        if (children == null) throw new FileNotFoundException(parentDocumentId);
        Arrays.sort(children);
        for (File f : children) addRow(c, f);
        return c;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        File f = file(documentId);
        if (!f.isFile()) throw new FileNotFoundException(documentId);
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        // The mime type chooses only between file and folder here; the system's provider also
        // gives the name an extension that matches the type when it lacks one.
        File f = unique(file(parentDocumentId), displayName);
        try {
            boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? f.mkdir() : f.createNewFile();
            if (!made) throw new IOException("not created");
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + f, e);
        }
        return id(f);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File f = file(documentId);
        if (!delete(f)) throw new IllegalStateException("Failed to delete " + f);
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File f = file(documentId);
        File to = unique(f.getParentFile(), displayName);
        if (!f.renameTo(to)) throw new IllegalStateException("Failed to rename " + f);
        return id(to);
    }

    @Override
    public String moveDocument(String sourceDocumentId, String sourceParentDocumentId, String targetParentDocumentId) throws FileNotFoundException {
        File f = file(sourceDocumentId), to = new File(file(targetParentDocumentId), f.getName());
        if (to.exists() || !f.renameTo(to)) throw new IllegalStateException("Failed to move " + f);
        return id(to);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.equals(parentDocumentId) || documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }
}
