// Stand-in for the GA analytics SDK (com.barton.log): the server region the GA SDK reports to.
package com.barton.log.ebarton;

public enum BaseUrl {
    INTERNATIONAL,
    INTERNAL
}
