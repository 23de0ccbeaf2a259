package com.google.firebase.auth;

// Stand-in for Firebase Authentication's FirebaseAuthEmailException: a failure to send an email (the stand-in sends none).
public class FirebaseAuthEmailException extends FirebaseAuthException {

    public FirebaseAuthEmailException(String code, String message) {
        super(code, message);
    }
}
