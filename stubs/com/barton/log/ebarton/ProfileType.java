// Stand-in for the GA analytics SDK (com.barton.log): how a profile track changes the user's properties.
package com.barton.log.ebarton;

public enum ProfileType {
    SET,
    SET_ONCE,
    ADD,
    UNSET,
    APPEND,
    DELETE
}
