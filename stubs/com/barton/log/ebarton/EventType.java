// Stand-in for the GA analytics SDK (com.barton.log): the kind of a tracked event.
package com.barton.log.ebarton;

public enum EventType {
    GAME,
    LOGIN,
    PAY
}
