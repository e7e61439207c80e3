// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): keeps the
// auto-init switch, the token it issues while enabled and the topics it is given; no network.
// getToken answers the token itself where the real one answers a Task. Each call it receives is printed on one line.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private boolean autoInitEnabled;
    private String token;
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Enabling issues a token when there is none.
     */
    public synchronized void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        System.out.println("[Firebase] setAutoInitEnabled " + enable);
        if (enable && token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + Long.toHexString(System.nanoTime());
        }
    }

    /**
     * The current token, null when none was issued.
     */
    public synchronized String getToken() {
        System.out.println("[Firebase] getToken");
        return token;
    }

    /**
     * deleteToken, subscribeToTopic and unsubscribeFromTopic return Task<Void> in the library;
     * here they return nothing.
     */
    public synchronized void deleteToken() {
        token = null;
        System.out.println("[Firebase] deleteToken");
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
        System.out.println("[Firebase] subscribeToTopic " + topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        System.out.println("[Firebase] unsubscribeFromTopic " + topic);
    }

    public synchronized Set<String> getTopics() {
        return new HashSet<>(topics);
    }
}
