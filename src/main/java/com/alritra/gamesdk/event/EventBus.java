package com.alritra.gamesdk.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named events inside the SDK ("LOGIN_SUCCESS_DATA", "REGISTER_SUCCESS_DATA", ...). publish hands
 * the data to every handler of that name, in subscription order, on the publishing thread.
 */
public class EventBus {

    /**
     * Copy-on-write lists let a handler subscribe during a publish; the running loop keeps its
     * snapshot and skips the new handler.
     */
    private static final Map<String, List<EventHandler<?>>> sHandlers = new ConcurrentHashMap<>();

    public static <T> void subscribe(String event, EventHandler<T> handler) {
        // The same handler subscribed twice is kept twice and called twice per publish.
        sHandlers.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /**
     * The data must be of the type the handlers of this event expect.
     */
    @SuppressWarnings("unchecked")
    public static void publish(String event, Object data) {
        List<EventHandler<?>> handlers = sHandlers.get(event);
        if (handlers == null) {
            return;
        }
        for (EventHandler<?> handler : handlers) {
            ((EventHandler<Object>) handler).call(data);
        }
    }
}
