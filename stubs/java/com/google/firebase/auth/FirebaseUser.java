package com.google.firebase.auth;

// Stand-in for Firebase Authentication's FirebaseUser: an account of the in-memory FirebaseAuth stand-in.
public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
