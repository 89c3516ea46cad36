package com.wellatra.arch.compoent;

/**
 * The kind of a component declared in the manifest's meta-data, by its value.
 */
public enum ComponentType {
    /** A component that follows the application's life ("ApplicationContext"). */
    APPLICATION_CONTEXT("ApplicationContext"),
    /** A meta-data value that names no component kind. */
    NO_MATCH("");

    public final String value;

    ComponentType(String value) {
        this.value = value;
    }

    public static ComponentType from(String value) {
        if (value != null && !value.isEmpty()) {
            for (ComponentType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
        }
        return NO_MATCH;
    }
}
