// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A push: its data map of string keys and values, in the order they arrived.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new LinkedHashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
