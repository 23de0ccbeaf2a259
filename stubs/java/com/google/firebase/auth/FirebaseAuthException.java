package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

// Stand-in for Firebase Authentication's FirebaseAuthException: a sign-in failure with an ERROR_* code.
public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String code, String message) {
        super(message);
        errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
