// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message, its data being the string extras it came with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet())
            if (extras.get(key) instanceof String) data.put(key, (String) extras.get(key));
    }

    public Map<String, String> getData() {
        return data;
    }
}
