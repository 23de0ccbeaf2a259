package com.google.firebase.auth;

// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException: no account for the email.
public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
