package com.meldazo.mylivechat.constants;

/**
 * An error passed to the completion listeners: a numeric code (see MyLC_Errors) and a message that
 * holds the MyLC_AUTH_ERROR_CODE_* strings or the server's details. The message is never null.
 */
public class MyLC_Error {

    public int code;
    public String message = "";

    public MyLC_Error(int code) {
        this.code = code;
    }

    public MyLC_Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
