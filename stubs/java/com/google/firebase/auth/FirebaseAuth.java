/*
 * Each check and account change happens inside the call, so the returned task is already finished,
 * whereas Firebase's tasks finish only after the server answers.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Stand-in for Firebase Authentication: email/password accounts kept in memory for the process.
// Outcomes come through a Task (listeners on the main looper); the signed-in user is set before.
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    // Test hook: forgets every account and the signed-in user.
    public static void reset() {
        synchronized (instance) {
            instance.users.clear();
            instance.passwords.clear();
            instance.currentUser = null;
        }
    }

    /**
     * A null or empty email or password gives a failed task here, whereas Firebase throws
     * IllegalArgumentException for them at the call.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseAuthException error = checkEmail(email, true);
        if (error == null && !passwords.get(key(email)).equals(password))
            error = new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is wrong.");
        return signIn(email, error);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        FirebaseAuthException error = checkEmail(email, false);
        if (error == null && password.length() < 6)
            error = new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The password must have at least 6 characters.");
        if (error == null) {
            StringBuilder uid = new StringBuilder();
            while (uid.length() < 28) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
            users.put(key(email), new FirebaseUser(uid.toString(), email));
            passwords.put(key(email), password);
        }
        return signIn(email, error);
    }

    // Sends no mail: succeeds for a known email.
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseAuthException error = checkEmail(email, true);
        if (error == null) source.setResult(null);
        else source.setException(error);
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private Task<AuthResult> signIn(String email, FirebaseAuthException error) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (error != null) {
            source.setException(error);
        } else {
            currentUser = users.get(key(email));
            source.setResult(new AuthResult());
        }
        return source.getTask();
    }

    // A malformed email, then a missing (mustExist) or taken (!mustExist) account, gives an error.
    private FirebaseAuthException checkEmail(String email, boolean mustExist) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        if (mustExist && !users.containsKey(key(email)))
            return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no account for this email address.");
        if (!mustExist && users.containsKey(key(email)))
            return new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "This email address is already used by another account.");
        return null;
    }

    private static String key(String email) {
        return email.toLowerCase(Locale.ROOT);
    }
}
