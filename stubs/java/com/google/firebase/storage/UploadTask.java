package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

// Stand-in for Firebase Cloud Storage's UploadTask: the Task of a putFile copy.
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    @Override
    protected void finish(TaskSnapshot result, Exception exception) {
        super.finish(result, exception);
    }

    // The copy is made at once, so progress is told once, when it succeeded.
    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        addOnSuccessListener(listener::onProgress);
        return this;
    }

    // Stand-in for UploadTask.TaskSnapshot: the state of a finished upload (no member is read).
    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
