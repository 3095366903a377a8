// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: one generated messaging token per process.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The app instance's messaging token, made once and kept for the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * Ready at once; Firebase's getToken returns null until a token is available.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
