package com.garletia.tcat;

import java.util.Map;

/**
 * The link to the agent of a managed server.
 */
public interface ServerAgent {

    /**
     * What the server reports about itself, such as the applications it holds.
     */
    Map<String,String> getMetadata(Server server);

    void publishEnvironmentVariables(Server server, Map<String,String> variables);

    /**
     * @param deserialize - Deserialize configs.  (white-space preserved on incoming changes)
     */
    void publishProfile(Server server, ServerProfileDefinition profile, boolean deserialize);
}
