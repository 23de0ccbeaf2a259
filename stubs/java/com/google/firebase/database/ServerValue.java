// Stand-in for com.google.firebase.database.ServerValue: a placeholder the store replaces with
// the time of the write (a Long of milliseconds).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
