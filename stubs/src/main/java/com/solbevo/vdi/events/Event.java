/*
 * Stand-in for the host's event: a type, the time it happened and its attributes.
 */
package com.solbevo.vdi.events;

import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * The time is taken at construction, and a null attribute map gives an event with no attributes.
 */
public class Event {

    private final EventType type;
    private final Date time = new Date();
    private final Map<EventAttribute, Object> attributes = new EnumMap<>(EventAttribute.class);

    public Event(EventType type, Map<EventAttribute, ?> attributes) {
        this.type = type;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    public void put(EventAttribute attribute, Object value) {
        attributes.put(attribute, value);
    }

    public Object get(EventAttribute attribute) {
        return attributes.get(attribute);
    }

    public EventType getType() {
        return type;
    }

    public Date getTime() {
        return time;
    }

    public Map<EventAttribute, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return type + " " + attributes;
    }
}
