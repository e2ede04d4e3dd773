// Stand-in for androidx's FileProvider: the provider that the manifest declares. getUriForFile
// names a file under the app's cache or files folder by that root and the relative path, for an
// authority that an installed provider serves; openFile opens such a file read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Two fixed roots, "cache" and "files", stand for the cache and files folders in this stub, unlike
 * androidx, which reads the roots and their names from the provider's XML meta-data.
 */
public class FileProvider extends ContentProvider {
    private static final String[] ROOT_NAMES = {"cache", "files"};

    private static File[] roots(Context context) {
        return new File[] {context.getCacheDir(), context.getFilesDir()};
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
            throw new IllegalArgumentException("No provider serves authority " + authority);
        }
        try {
            String path = file.getCanonicalPath();
            File[] roots = roots(context);
            for (int i = 0; i < roots.length; i++) {
                String root = roots[i].getCanonicalPath() + File.separator;
                if (path.startsWith(root)) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT_NAMES[i])
                            .appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        int index = segments.isEmpty() ? -1 : Arrays.asList(ROOT_NAMES).indexOf(segments.get(0));
        try {
            if (index >= 0) {
                File root = roots(getContext())[index].getCanonicalFile();
                File file = new File(root, String.join("/", segments.subList(1, segments.size()))).getCanonicalFile();
                if (file.getPath().startsWith(root.getPath() + File.separator)) {
                    // The mode argument is ignored and the file always opens read-only here,
                    // unlike androidx, which opens it in the requested mode.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null in this stub; androidx answers with the file's display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; androidx gives a MIME type from the file extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
