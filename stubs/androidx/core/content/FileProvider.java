// Stand-in for androidx's FileProvider.getUriForFile: a content Uri for a file under the app's
// cache or files folder, named by that root and the relative path.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            File[] roots = {context.getCacheDir(), context.getFilesDir()};
            String[] names = {"cache", "files"};
            for (int i = 0; i < roots.length; i++) {
                String root = roots[i].getCanonicalPath() + File.separator;
                if (path.startsWith(root)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(names[i]).appendEncodedPath(path.substring(root.length())).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }
}
