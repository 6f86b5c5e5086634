// Test-side registration of the stand-ins in stubs/standin (Robolectric's API is test-scope only).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;

public final class StandIns {

    private StandIns() {
    }

    /** Starts the GSI/Google stand-in server and routes their hosts to it; returns its base URL. */
    public static String gsi() {
        return GsiStandIn.start();
    }

    /** Registers the storage provider over the folder (null: external storage). */
    public static FolderDocumentsProvider documents(File root) {
        FolderDocumentsProvider.root = root;
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        info.name = FolderDocumentsProvider.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        FolderDocumentsProvider provider = Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info).get();
        ContentProviderController.of(new Bridge(provider)).create(info);
        // DocumentsContract.isDocumentUri (DocumentFile.fromTreeUri on a tree/document Uri) asks PackageManager
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateProvider(info);
        pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return provider;
    }

    /** Registers the MediaStore stand-in over the camera folder (null: DCIM/Camera on external storage). */
    public static MediaStoreStandIn media(File folder) {
        MediaStoreStandIn.folder = folder;
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * Robolectric's ContentResolver.query(uri, projection, selection, args, sortOrder) calls the same
     * form on the provider, which DocumentsProvider refuses ("Pre-Android-O query format not
     * supported"); this hands each call to the provider's own entry points.
     */
    static final class Bridge extends ContentProvider {
        private final ContentProvider p;

        Bridge(ContentProvider p) {
            this.p = p;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return p.query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
        }

        @Override
        public String getType(Uri uri) {
            return p.getType(uri);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return p.call(method, arg, extras);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return p.openFile(uri, mode);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return p.insert(uri, values);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return p.update(uri, values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return p.delete(uri, selection, selectionArgs);
        }
    }
}
