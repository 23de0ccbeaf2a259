package com.google.firebase.auth;

// Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException: a wrong password or a malformed email.
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code, message);
    }
}
