/*
 * Keeps subscribed topics in one process-wide set instead of registering with the messaging
 * service, and every call returns a Task that has already succeeded.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;

// Stand-in for Firebase Cloud Messaging: records the topics this device is subscribed to.
public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return done();
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        return done();
    }

    // Test hooks: the topics subscribed now, and forgetting them all.
    public Set<String> getTopics() {
        synchronized (topics) {
            return new HashSet<>(topics);
        }
    }

    public static void reset() {
        synchronized (instance.topics) {
            instance.topics.clear();
        }
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
