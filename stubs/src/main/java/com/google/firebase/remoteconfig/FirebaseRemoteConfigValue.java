/*
 * Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /**
     * Only asString is offered here; Firebase's value also has asLong, asDouble, asBoolean and
     * asByteArray.
     */
    public String asString() {
        return value;
    }
}
