// Replacement for the Firebase Storage reference: a file's download URL is the base URL that the system
// property firebase.storage.url names, then '/', then the file's path.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {

    public static final String URL_PROPERTY = "firebase.storage.url";

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** A finished task: the URL, or an IllegalStateException when the property is not set. */
    public Task<Uri> getDownloadUrl() {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty())
            return Tasks.forException(new IllegalStateException("no storage URL: set " + URL_PROPERTY));
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return Tasks.forResult(Uri.parse(base + "/" + path));
    }
}
