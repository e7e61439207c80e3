package com.alritra.gamesdk.model;

/**
 * Languages the SDK server answers in; the value goes out as the "lang" common parameter.
 * Nothing in this build sets a language, so none is listed and the server's default applies.
 */
public enum ServerLangEnum {
    /**
     * The lone semicolon ends an empty constant list, which Java requires before fields and a
     * constructor.
     */
    ;

    private final String value;

    ServerLangEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
