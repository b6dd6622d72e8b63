/*
 * Six shared alert definition types, held as static final constants and built once when the class
 * loads. Each id repeats its field's name and is paired with a display name, and neither can be
 * changed afterwards.
 */
package com.garletia.console.client.alert.renderer;

import com.garletia.console.alert.AlertDefinitionType;

/**
 * The alert definition types shared by every console.
 */
public class AlertDefinitionTypes {
    public static final AlertDefinitionType SERVER_UP = new AlertDefinitionType("SERVER_UP", "Server Up");
    public static final AlertDefinitionType SERVER_DOWN = new AlertDefinitionType("SERVER_DOWN", "Server Down");
    public static final AlertDefinitionType LOW_MEMORY = new AlertDefinitionType("LOW_MEMORY", "Low Memory");
    public static final AlertDefinitionType LOG = new AlertDefinitionType("LOG", "Log");
    public static final AlertDefinitionType JMX_ATTRIBUTE = new AlertDefinitionType("JMX_ATTRIBUTE", "JMX Attribute");
    public static final AlertDefinitionType URL_HEALTH = new AlertDefinitionType("URL_HEALTH", "URL Health");
}
