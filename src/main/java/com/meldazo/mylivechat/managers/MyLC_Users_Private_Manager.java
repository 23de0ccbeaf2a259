/*
 * Declares an empty manager class with no fields or methods.
 */
package com.meldazo.mylivechat.managers;

public class MyLC_Users_Private_Manager {
}
