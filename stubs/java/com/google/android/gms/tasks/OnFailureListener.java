package com.google.android.gms.tasks;

// Stand-in for Google Play services' OnFailureListener: gets the exception of a Task that failed.
public interface OnFailureListener {
    void onFailure(Exception e);
}
