// Stand-in for com.google.firebase.database.core.Path: a canonical location string such as
// "/prod/users/u1" (root "/").
package com.google.firebase.database.core;

public class Path {

    private final String path;

    public Path(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
