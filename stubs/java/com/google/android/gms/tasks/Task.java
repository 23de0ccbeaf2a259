package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' Task: a result or an exception that comes later. Every listener
// runs posted on the main looper, also when added to a task already finished.
public abstract class Task<TResult> {

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenDone(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenDone(() -> { if (exception == null) listener.onSuccess(result); });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenDone(() -> { if (exception != null) listener.onFailure(exception); });
        return this;
    }

    // then() runs once this task has finished either way; the returned task ends like the task then()
    // gives back, or fails with the exception then() throws.
    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenDone(() -> {
            Task<R> task;
            try {
                task = continuation.then(this);
            } catch (Exception e) {
                next.setException(e);
                return;
            }
            task.addOnCompleteListener(done -> next.getTask().finish(done.result, done.exception));
        });
        return next.getTask();
    }

    // Ends the task once; later calls are ignored.
    protected synchronized void finish(TResult result, Exception exception) {
        if (complete) return;
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable r : waiting) post(r);
        waiting.clear();
    }

    private synchronized void whenDone(Runnable r) {
        if (complete) post(r);
        else waiting.add(r);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
