/*
 * Matches only the exact event type that was posted. The event's superclasses and interfaces are
 * ignored, so the list always holds one entry.
 */
package cn.gov.velsatia.gt4.bundle.eventbus.api.matchpolicy;

import cn.gov.velsatia.gt4.bundle.eventbus.api.EventType;

import java.util.LinkedList;
import java.util.List;

public class StrictMatchPolicy implements MatchPolicy {

    @Override
    public List<EventType> findMatchEventTypes(EventType eventType, Object event) {
        List<EventType> eventTypes = new LinkedList<EventType>();
        eventTypes.add(eventType);
        return eventTypes;
    }
}
