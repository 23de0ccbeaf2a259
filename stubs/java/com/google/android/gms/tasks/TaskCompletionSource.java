package com.google.android.gms.tasks;

// Stand-in for Google Play services' TaskCompletionSource: makes a Task and ends it with a result or an exception.
public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<TResult>() { };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.finish(result, null);
    }

    public void setException(Exception exception) {
        task.finish(null, exception);
    }
}
