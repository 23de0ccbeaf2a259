package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Stand-in for Firebase Cloud Storage's StorageReference: a path under the stand-in's local folder.
public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    // The child path may hold several segments ("prod/users/u1/a.jpg").
    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(root, joined);
    }

    // Copies the local file of a file: Uri to this path; a missing file fails the task.
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        try {
            File copy = new File(root, path);
            copy.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.finish(new UploadTask.TaskSnapshot(), null);
        } catch (IOException e) {
            task.finish(null, e);
        }
        return task;
    }

    // A file: Uri to the stored copy.
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File copy = new File(root, path);
        if (copy.isFile()) source.setResult(Uri.fromFile(copy));
        else source.setException(new FileNotFoundException("No object at " + path));
        return source.getTask();
    }
}
