package com.google.firebase.iid;

import java.util.UUID;

/**
 * Plain stand-in for Firebase instance id, which needs Google Play services and Google's servers:
 * one token made on this device, kept for the process.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
