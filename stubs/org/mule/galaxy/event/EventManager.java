// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each fired event to the listeners added.
 */
public class EventManager {
    private final List<Consumer<GalaxyEvent>> listeners = new CopyOnWriteArrayList<Consumer<GalaxyEvent>>();

    public void addListener(Consumer<GalaxyEvent> listener) {
        listeners.add(listener);
    }

    public void fireEvent(GalaxyEvent event) {
        for (Consumer<GalaxyEvent> listener : listeners) {
            listener.accept(event);
        }
    }
}
