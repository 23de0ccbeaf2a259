/*
 * Defines one numeric code, 99, for an empty snapshot, and five authentication error codes as
 * strings that equal their own field names.
 */
package com.meldazo.mylivechat.constants;

public class MyLC_Errors {

    public static final int MyLC_ERROR_CODE_SNAPSHOT_EMPTY = 99;


    // AUTHENTICATION
    public static final String MyLC_AUTH_ERROR_CODE_WRONG_LOGIN = "MyLC_AUTH_ERROR_CODE_WRONG_LOGIN";
    public static final String MyLC_AUTH_ERROR_CODE_USER_ALREADY_EXISTS = "MyLC_AUTH_ERROR_CODE_USER_ALREADY_EXISTS";
    public static final String MyLC_AUTH_ERROR_CODE_INVALID_EMAIL = "MyLC_AUTH_ERROR_CODE_INVALID_EMAIL";
    public static final String MyLC_AUTH_ERROR_CODE_NETWROK_ERROR = "MyLC_AUTH_ERROR_CODE_NETWROK_ERROR";
    public static final String MyLC_AUTH_ERROR_CODE_USER_NOT_FOUND = "MyLC_AUTH_ERROR_CODE_USER_NOT_FOUND";
}
