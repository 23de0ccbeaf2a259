package com.google.android.gms.tasks;

// Stand-in for Google Play services' OnSuccessListener: gets the result of a Task that succeeded.
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
