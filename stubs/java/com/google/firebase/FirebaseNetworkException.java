package com.google.firebase;

// Stand-in for Firebase's FirebaseNetworkException: a network failure (the in-process stand-ins raise none).
public class FirebaseNetworkException extends FirebaseException {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
