/*
 * Keeps a static registry of alert definition types keyed by id. It combines six shared types from
 * the console renderer class with three webapp types declared here. The static block fills the map
 * once at class load; getType looks one type up by id and getTypes returns all of them.
 */
package com.garletia.tcat;

import com.garletia.console.alert.AlertDefinitionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AlertDefinitionTypes {
    /**
     * A HashMap, so getTypes yields no fixed order, and putting a second type under an existing id
     * would replace the first.
     */
    private static Map<String,AlertDefinitionType> alertDefinitionTypes = new HashMap<String,AlertDefinitionType>();

    public static final AlertDefinitionType WEBAPP_AVERAGE_REQUESTS = new AlertDefinitionType("WEBAPP_REQUEST_COUNT", "Webapp Average Requests/Second");
    public static final AlertDefinitionType WEBAPP_ERROR_COUNT = new AlertDefinitionType("WEBAPP_ERROR_COUNT", "Webapp Error Count");
    public static final AlertDefinitionType WEBAPP_AVERAGE_PROCESSING_TIME = new AlertDefinitionType("WEBAPP_AVERAGE_PROCESSING_TIME", "Webapp Average Processing Time");

    static {
        // Static initializers run in textual order, so this block must stay below the map and the
        // three constants it reads.
        alertDefinitionTypes.put(com.garletia.console.client.alert.renderer.AlertDefinitionTypes.SERVER_UP.getId(), com.garletia.console.client.alert.renderer.AlertDefinitionTypes.SERVER_UP);
        alertDefinitionTypes.put(com.garletia.console.client.alert.renderer.AlertDefinitionTypes.SERVER_DOWN.getId(), com.garletia.console.client.alert.renderer.AlertDefinitionTypes.SERVER_DOWN);
        alertDefinitionTypes.put(com.garletia.console.client.alert.renderer.AlertDefinitionTypes.LOW_MEMORY.getId(), com.garletia.console.client.alert.renderer.AlertDefinitionTypes.LOW_MEMORY);
        alertDefinitionTypes.put(com.garletia.console.client.alert.renderer.AlertDefinitionTypes.LOG.getId(), com.garletia.console.client.alert.renderer.AlertDefinitionTypes.LOG);
        alertDefinitionTypes.put(com.garletia.console.client.alert.renderer.AlertDefinitionTypes.JMX_ATTRIBUTE.getId(), com.garletia.console.client.alert.renderer.AlertDefinitionTypes.JMX_ATTRIBUTE);
        alertDefinitionTypes.put(com.garletia.console.client.alert.renderer.AlertDefinitionTypes.URL_HEALTH.getId(), com.garletia.console.client.alert.renderer.AlertDefinitionTypes.URL_HEALTH);

        // Webapp entries are keyed by their ids, not their field names; WEBAPP_AVERAGE_REQUESTS
        // registers under WEBAPP_REQUEST_COUNT.
        alertDefinitionTypes.put(WEBAPP_AVERAGE_REQUESTS.getId(), WEBAPP_AVERAGE_REQUESTS);
        alertDefinitionTypes.put(WEBAPP_ERROR_COUNT.getId(), WEBAPP_ERROR_COUNT);
        alertDefinitionTypes.put(WEBAPP_AVERAGE_PROCESSING_TIME.getId(), WEBAPP_AVERAGE_PROCESSING_TIME);
    }
    
    /**
     * Returns the map's live values view rather than a copy, so removing from it removes from the
     * registry.
     */
    public static Collection<AlertDefinitionType> getTypes() {
        return alertDefinitionTypes.values();
    }

    /**
     * Returns null for any id that was never registered.
     */
    public static AlertDefinitionType getType(String id) {
        return alertDefinitionTypes.get(id);
    }
}
