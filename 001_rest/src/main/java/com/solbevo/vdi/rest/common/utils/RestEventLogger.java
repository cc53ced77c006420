/*
 * Builds audit events for the REST layer and passes them to the injected EventLogger. createEvent
 * stamps every event with the caller's class, an acknowledgement flag and the Rest module name,
 * plus the authenticated user's identity when one is present. The createAndSend methods add caller
 * attributes and per-change attributes on top of those defaults, then send. addAuthContext and
 * addChangeEvent fill maps and lists owned by the caller, which the caller then passes to those
 * send methods.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.commonutils.StackUtil;
import com.solbevo.vdi.commonutils.Truncate;
import com.solbevo.vdi.events.Event;
import com.solbevo.vdi.events.client.EventLogger;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventModule;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestEventLogger {

   @Autowired
   private EventLogger eventLogger;

   public Event createEvent(final EventType eventType) {
      final Event event = new Event(eventType, null);
      addUserInfo(event);
      // The recorded source depends on the fixed stack depth passed here, so adding another method
      // between callers and createEvent changes which class is recorded.
      String callingClassName = StackUtil.getCallerName(3);
      event.put(EventAttribute.PROP_SOURCE, callingClassName);
      event.put(EventAttribute.PROP_ACK, true);
      event.put(EventAttribute.PROP_MODULE, EventModule.Rest.name());
      return event;
   }

   /**
    * Caller attributes are put after createEvent's defaults, so a key that matches a default is
    * put last.
    */
   public void createAndSendEvent(final EventType eventType, final Map<EventAttribute, ?> attributes) {
      final Event event = createEvent(eventType);
      addEventAttributes(event, attributes);
      sendEvent(event);
   }

   /**
    * One event is sent per change, and an empty list sends nothing; only the new value is
    * recorded, not the old one.
    */
   public void createAndSendEvents(final EventType eventType, final List<ChangeDescription> changes) {
      changes.forEach(change -> {
         final Event event = createEvent(eventType);
         event.put(EventAttribute.PROP_ATTR_NAME, change.getName());
         event.put(EventAttribute.PROP_ATTR_VALUE_NEW, change.getNewValue());
         event.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, change.getChangeType().toString());
         sendEvent(event);
      });
   }

   /**
    * Each Diff becomes its own event with the fixed change type MODIFY; a null right-hand value is
    * recorded as the string "null" by String.valueOf.
    */
   public void createAndSendEvents(final EventType eventType, final Map<EventAttribute, ?> commonAttributes, final DiffResult<?> diffResult) {
      diffResult.forEach(change -> {
         final Event event = createEvent(eventType);
         addEventAttributes(event, commonAttributes);
         event.put(EventAttribute.PROP_ATTR_NAME, change.getFieldName());
         event.put(EventAttribute.PROP_ATTR_VALUE_NEW, String.valueOf((Object) change.getRight()));
         event.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, "MODIFY");
         sendEvent(event);
      });
   }

   /**
    * Common attributes go in before the per-change keys, so name, new value and change type are
    * put after anything the common map holds.
    */
   public void createAndSendEventsWithCommonAttributes(final EventType eventType, final List<ChangeDescription> changes, final Map<EventAttribute, ?> commonAttributes) {
      changes.forEach(change -> {
         final Event event = createEvent(eventType);
         addEventAttributes(event, commonAttributes);
         event.put(EventAttribute.PROP_ATTR_NAME, change.getName());
         event.put(EventAttribute.PROP_ATTR_VALUE_NEW, change.getNewValue());
         event.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, change.getChangeType().toString());
         sendEvent(event);
      });
   }

   public void sendEvent(final Event event) {
      eventLogger.send(event);
   }

   /**
    * A null map is accepted and adds nothing.
    */
   public void addEventAttributes(final Event event, final Map<EventAttribute, ?> attributes) {
      if (attributes != null) {
         attributes.entrySet().forEach(entry -> event.put(entry.getKey(), entry.getValue()));
      }
   }

   private void addUserInfo(final Event event) {
      final Optional<PrincipalUser> principalUser = AuthenticationUtil.getPrincipalUser();
      if (principalUser.isPresent()) {
         final StringBuilder userDisplayName = new StringBuilder();
         userDisplayName.append(principalUser.get().getDomain());
         userDisplayName.append("\\");
         userDisplayName.append(principalUser.get().getUsername());
         event.put(EventAttribute.PROP_USER_DISPLAY, userDisplayName.toString());
         event.put(EventAttribute.PROP_USER_SID, principalUser.get().getUserSID());
      }
   }

   /**
    * The map must be mutable. With a path of [a, b, c] the forwarded IP is a and the client IP is
    * b, the second-to-last entry; a single entry [a] sets both to a, and an empty path sets
    * neither. A null username adds no display name.
    */
   public void addAuthContext(final List<String> gatewayPath, final String username, final Map<EventAttribute, String> eventAttributeMap) {
      final int elements = gatewayPath.size();
      if (elements > 0) {
         eventAttributeMap.put(EventAttribute.PROP_FORWARDED_CLIENT_IP_ADDRESS, gatewayPath.get(0));
         if (elements > 1) {
            eventAttributeMap.put(EventAttribute.PROP_CLIENT_IP_ADDRESS, gatewayPath.get(elements - 2));
         } else {
            eventAttributeMap.put(EventAttribute.PROP_CLIENT_IP_ADDRESS, gatewayPath.get(0));
         }
      }
      if (username != null) {
         eventAttributeMap.put(EventAttribute.PROP_USER_DISPLAY, Truncate.truncateUserName(username));
      }
   }

   /**
    * Objects.equals treats two nulls as equal, so null to null adds nothing; a null new value is
    * stored as "null" by Objects.toString.
    */
   public void addChangeEvent(final String propertyName, final Object oldValue, final Object newValue, final List<ChangeDescription> changes) {
      if (!Objects.equals(oldValue, newValue)) {
         changes.add(new ChangeDescription(propertyName, ChangeDescription.ChangeType.MODIFY, Objects.toString(newValue)));
      }
   }
}
