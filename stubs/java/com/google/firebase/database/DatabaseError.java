// Stand-in for com.google.firebase.database.DatabaseError: a code, a message and details.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;
    private final String details;

    /**
     * Firebase's DatabaseError has no public constructor; errors come from factories such as
     * fromCode.
     */
    public DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
