// Stand-in for AppsFlyer's conversion listener type. Offline there is no attribution data to report, so it declares
// none of the real callbacks.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
