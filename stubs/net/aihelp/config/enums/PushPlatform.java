// Stand-in for the AIHelp Android SDK's push platform names (net.aihelp.config.enums.PushPlatform).
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
