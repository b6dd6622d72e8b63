package com.garletia.console.alert;

/**
 * A kind of alert that can be defined, by id and display name.
 */
public class AlertDefinitionType {
    private final String id;
    private final String name;

    public AlertDefinitionType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
