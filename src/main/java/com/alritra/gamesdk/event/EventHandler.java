package com.alritra.gamesdk.event;

/**
 * Receives the data published under the event name it subscribed to.
 */
public interface EventHandler<T> {

    /**
     * A throw here skips the later handlers of the same publish.
     */
    void call(T data);
}
