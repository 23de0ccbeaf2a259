package com.google.firebase.auth;

// Stand-in for Firebase Authentication's AuthResult: the result of a sign-in (read through getCurrentUser()).
public class AuthResult {

    AuthResult() {
    }
}
