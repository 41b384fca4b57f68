package com.milefen.gaming.event;

/**
 * The "mt" token of an event.
 */
public enum ModuleType {
    EVENT("event");

    private final String value;

    ModuleType(String token) {
        value = token;
    }

    @Override
    public String toString() {
        return value;
    }
}
