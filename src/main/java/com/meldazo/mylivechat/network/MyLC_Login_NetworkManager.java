/*
 * Wraps FirebaseAuth email and password sign-in, registration, password reset and sign-out for the
 * app. Each call takes the shared FirebaseAuth instance and reports back asynchronously through
 * the given listener, which may be null. Sign-in and registration return the signed-in user's uid,
 * or a MyLC_Error with code 0 whose message is one of a fixed set of auth error codes chosen by
 * the exception type. Password reset forwards the raw exception message instead.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthEmailException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;

public class MyLC_Login_NetworkManager {

    public MyLC_Login_NetworkManager() {
    }

    // ========================================================================================================
    // CALLS
    // ========================================================================================================

    public void login(String email, String password, CompletionListenerWithDataAndError<String, MyLC_Error> complete) {

        MyLC_Utils.logCurrentMethod("MyLC_Login_NetworkManager:login");

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful()) {

                    Log.d("REUMALIVE", "signInWithEmail:success");
                    // After a successful task the signed-in user is the current user, and only its
                    // uid goes to the caller.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    if (complete != null) {
                        complete.onDone(user.getUid());
                    }
                } else {

                    Log.d("REUMALIVE", "signInWithEmail:error:" + task.getException().getMessage());

                    if (complete != null) {

                        // This default stays when the exception matches none of the types below,
                        // so an unrecognised failure is reported as a network error.
                        String strError = "MyLC_AUTH_ERROR_CODE_NETWROK_ERROR";

                        // Rethrowing the task's exception lets the catch clauses sort it by type;
                        // Java requires the FirebaseAuthException subclasses to be caught before
                        // FirebaseAuthException itself. For example, a wrong password raises
                        // FirebaseAuthInvalidCredentialsException and maps to WRONG_LOGIN.
                        try {
                            throw task.getException();
                        } catch(FirebaseNetworkException ne) {
                            strError = "MyLC_AUTH_ERROR_CODE_NETWROK_ERROR";
                        } catch(FirebaseAuthEmailException ee) {
                            strError ="MyLC_AUTH_ERROR_CODE_INVALID_EMAIL";
                        } catch(FirebaseAuthInvalidUserException ue) {
                            strError ="MyLC_AUTH_ERROR_CODE_USER_NOT_FOUND";
                        } catch(FirebaseAuthInvalidCredentialsException ce) {
                            strError ="MyLC_AUTH_ERROR_CODE_WRONG_LOGIN";
                        } catch(FirebaseAuthException we) {
                            strError ="MyLC_AUTH_ERROR_CODE_WRONG_LOGIN";
                        } catch(Exception e) {
                        }

                        // The numeric code is always 0, so callers must tell failures apart by the
                        // message string; the data argument is null on error.
                        MyLC_Error error = new MyLC_Error(0, strError);
                        complete.onDoneWithError(null, error);
                    }
                }
            }
        });
    }

    public void registerNewUser(String firstName, String lastName, String email, String password, CompletionListenerWithDataAndError<String, MyLC_Error> complete) {

        MyLC_Utils.logCurrentMethod("MyLC_Login_NetworkManager:registerNewUser");

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful()) {

                    Log.d("REUMALIVE", "registerNewUser:success");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    if (complete != null) {
                        // Registration signs the new account in, so the current user's uid is that
                        // of the account just created.
                        complete.onDone(user.getUid());
                    }
                } else {

                    Log.d("REUMALIVE", "registerNewUser:error:" + task.getException().getMessage());

                    if (complete != null) {

                        String strError = "MyLC_AUTH_ERROR_CODE_NETWROK_ERROR";

                        try {
                            // Same dispatch as in login, but a duplicate email maps to
                            // USER_ALREADY_EXISTS, and other auth exceptions, including invalid
                            // credentials, fall to WRONG_LOGIN.
                            throw task.getException();
                        } catch(FirebaseAuthUserCollisionException ce) {
                            strError ="MyLC_AUTH_ERROR_CODE_USER_ALREADY_EXISTS";
                        } catch(FirebaseNetworkException ne) {
                            strError = "MyLC_AUTH_ERROR_CODE_NETWROK_ERROR";
                        } catch(FirebaseAuthEmailException ee) {
                            strError ="MyLC_AUTH_ERROR_CODE_INVALID_EMAIL";
                        } catch(FirebaseAuthException we) {
                            strError ="MyLC_AUTH_ERROR_CODE_WRONG_LOGIN";
                        } catch(Exception e) {
                        }

                        MyLC_Error error = new MyLC_Error(0, strError);
                        complete.onDoneWithError(null, error);
                    }
                }
            }
        });
    }

    public void forgotPassword(String email, CompletionListener complete) {

        MyLC_Utils.logCurrentMethod("MyLC_Login_NetworkManager:forgotPassword");

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {

                    Log.d("REUMALIVE", "forgotPassword:success");

                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    if (complete != null) {
                        complete.onDone();
                    }
                } else {

                    Log.d("REUMALIVE", "forgotPassword:error:" + task.getException().getMessage());

                    if (complete != null) {
                        // Unlike login and registration, the failure is not mapped to an error
                        // code; the exception's own message is passed through.
                        complete.onDoneWithError(task.getException().getMessage());
                    }
                }
            }
        });
    }

    public void updateUserPresence() {
    }

    public void logout() {

        MyLC_Utils.logCurrentMethod("MyLC_Login_NetworkManager:logout");

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Signing out is local and immediate, so no listener is taken and nothing is reported
        // back.
        mAuth.signOut();
    }
}
