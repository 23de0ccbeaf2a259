package com.google.firebase.storage;

// Stand-in for Firebase Cloud Storage's OnProgressListener: told how an upload goes.
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
