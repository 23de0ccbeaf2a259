package com.google.firebase.auth;

// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException: an email already taken.
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}
