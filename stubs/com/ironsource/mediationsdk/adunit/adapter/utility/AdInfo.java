// Stand-in for IronSource LevelPlay's AdInfo: the ad a callback is about. No member of it is read.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
