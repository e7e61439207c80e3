package com.alritra.gamesdk.model;

/**
 * Languages the SDK server answers in; the value goes out as the "lang" common parameter.
 */
public enum ServerLangEnum {
    ENGLISH("en"),
    SIMPLIFIED_CHINESE("zh-CN"),
    TRADITIONAL_CHINESE("zh-TW"),
    JAPANESE("ja"),
    KOREAN("ko");

    private final String value;

    ServerLangEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
