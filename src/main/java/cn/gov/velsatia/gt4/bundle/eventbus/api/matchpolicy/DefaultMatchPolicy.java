/*
 * Expands a posted event into every type it can be delivered as: its runtime class, each
 * superclass up to Object, and every interface those types implement. Each entry keeps the tag of
 * the posted event.
 */
package cn.gov.velsatia.gt4.bundle.eventbus.api.matchpolicy;

import cn.gov.velsatia.gt4.bundle.eventbus.api.EventType;

import java.util.LinkedList;
import java.util.List;

public class DefaultMatchPolicy implements MatchPolicy {

    @Override
    public List<EventType> findMatchEventTypes(EventType eventType, Object event) {
        // The event must be non-null, because its runtime class drives the walk.
        Class<?> eventClass = event.getClass();
        List<EventType> eventTypes = new LinkedList<EventType>();
        while (null != eventClass) {
            eventTypes.add(new EventType(eventClass, eventType.tag));

            addInterfaces(eventTypes, eventClass, eventType.tag);

            eventClass = eventClass.getSuperclass();
        }
        return eventTypes;
    }

    private void addInterfaces(List<EventType> eventTypes, Class<?> clazz, String tag) {
        if (null == clazz) {
            return;
        }
        Class<?>[] clazzes = clazz.getInterfaces();
        for (Class<?> interfaceClazz : clazzes) {
            // The contains check relies on EventType equality and keeps an interface shared by
            // several classes from being added twice; the recursive call adds its
            // super-interfaces.
            if (!eventTypes.contains(new EventType(interfaceClazz, tag))) {
                eventTypes.add(new EventType(interfaceClazz, tag));
                addInterfaces(eventTypes, interfaceClazz, tag);
            }
        }
    }
}
