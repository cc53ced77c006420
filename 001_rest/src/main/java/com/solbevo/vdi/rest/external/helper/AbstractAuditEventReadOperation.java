/*
 * Produces audit event summaries from the event database and, for users whose locale is not "en",
 * rewrites each message from a locale-specific template. Each EventEntity is mapped onto a
 * subclass-created model, and one shared context carrying the persistent-disk feature flag is
 * passed to the postProcessInfo hook. For localisation, the user locale is mapped to an event
 * locale and that template is loaded from a DAL object store. Event data attributes for all listed
 * IDs are then fetched in one call and grouped by event, and "${name}" placeholders in the
 * template are replaced with attribute values.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.objects.EventTemplate;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.constants.LocaleConstants;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.entity.EventDataEntity;
import com.solbevo.vdi.rest.common.eventdb.entity.EventEntity;
import com.solbevo.vdi.rest.external.entity.AuditEventsEntityDefinition;
import com.solbevo.vdi.rest.external.model.AuditEventSummary;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

abstract class AbstractAuditEventReadOperation<T extends AuditEventSummary> implements AuditEventReadOperation<T> {
    private final static Logger LOGGER = Logger.getLogger(AbstractAuditEventReadOperation.class);

    private final EventDbDAO eventDbDAO;
    @SuppressWarnings("PMD.LinguisticNaming")
    private final DALObjectStore eventMessageObjectStore;

    AbstractAuditEventReadOperation(final EventDbDAO eventDbDAO,
        DefaultDALContext defaultDALContext) {
        this.eventDbDAO = eventDbDAO;
        // The template object store is resolved once, at construction, and reused for every
        // request.
        this.eventMessageObjectStore = AuditEventsEntityDefinition.EVENT_TEMPLATES
            .getObjectStore(defaultDALContext);
    }

    @Override
    public List<T> getAuditEventSummary() {
        List<EventEntity> eventEntityList = eventDbDAO.getEvents();
        // The feature flag is read once per call and shared by every event conversion.
        AuditEventReadOperationContext context = new AuditEventReadOperationContext();
        context.setPersistentDiskReadFeatureEnabled(
            CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled());
        final List<T> auditEventsList = eventEntityList.stream()
            .map(event -> convertEventEntityToAuditEventSummaryView(event,
                context))
            .collect(Collectors.toList());

        Optional<String> localeOptional = AuthenticationUtil.getPrincipalLocale();

        // With no principal locale, or with "en", the stored messages are returned unchanged.
        if (localeOptional.isPresent() && !localeOptional.get().equals("en")) {
            final EventTemplate eventTemplate = getTemplateByLocale(
                LocaleConstants.USER_LOCALE_TO_EVENT_LOCALE_MAP.get(localeOptional.get()));
            Set<Long> auditEventIds = auditEventsList.stream()
                .map(AuditEventSummary::getId)
                .collect(Collectors.toSet());
            final Map<Long, Map<String, Object>> eventIdToPropertiesMap = getEventAttributesMap(
                auditEventIds);
            // Without a template for the locale, the messages keep their stored text.
            if (null != eventTemplate) {
                transformAuditEvents(auditEventsList, eventTemplate, eventIdToPropertiesMap);
            }
        }

        return auditEventsList;
    }

    private void transformAuditEvents(List<T> auditEventsList, EventTemplate eventTemplate,
        Map<Long, Map<String, Object>> eventIdToPropertiesMap) {
        for (T auditEvent : auditEventsList) {
            // An event type with no template entry yields a null message, and
            // such an event keeps its stored message.
            String messageWithPlaceHolders = (String) eventTemplate.getIdsToMessages()
                .get(auditEvent.getType());
            if (messageWithPlaceHolders == null) {
                continue;
            }
            String transformedMessage = getLocalisedEventMessage(messageWithPlaceHolders,
                eventIdToPropertiesMap.get(auditEvent.getId()));
            auditEvent.setMessage(transformedMessage);
        }
    }

    private String getLocalisedEventMessage(String messageWithPlaceHolders,
        Map<String, Object> propertiesMap) {
        // An event with no data attributes gets the template text with its placeholders left in
        // place.
        if (propertiesMap == null) {
            return messageWithPlaceHolders;
        } else {
            return getTransformedMessage(messageWithPlaceHolders, 0, propertiesMap);
        }
    }

    /**
     * Replaces placeholders recursively, one per call. For "User ${u} left" with u = "bob", this
     * returns "User " + "bob" + the result from just past "}", which is " left". A name missing
     * from the map is rendered as "null" by string concatenation. Text after an unclosed "${" is
     * returned verbatim, and recursion depth grows with the number of placeholders.
     */
    private String getTransformedMessage(String message,
        int startIndex, Map<String, Object> propertiesMap) {
        if (startIndex >= message.length()) {
            // Base condition where return of empty string will be sent to the parent
            // iteration and it will be concatenated with the previous built string.
            return "";
        }

        int begin = message.indexOf("${", startIndex);
        if (begin != -1) {
            String start = message.substring(startIndex, begin);
            int end = message.indexOf('}', begin);
            if (-1 != end) {
                String name = message.substring(begin + 2, end);
                Object value = propertiesMap.get(name);
                return start + value + getTransformedMessage(message,
                    end + 1, propertiesMap);
            }
        }
        return message.substring(startIndex);
    }

    private Map<Long, Map<String, Object>> getEventAttributesMap(Set<Long> eventIds) {
        List<EventDataEntity> eventAttributesList = eventDbDAO.getEventData(eventIds);

        return getIdToEventDataMap(eventAttributesList);
    }

    private Map<Long, Map<String, Object>> getIdToEventDataMap(
        List<EventDataEntity> eventDataEntityList) {
        // Groups attribute rows by event ID into name-to-value maps. Collectors.toMap throws
        // IllegalStateException if one event has the same attribute name twice, and
        // NullPointerException on a null value.
        return eventDataEntityList.stream().collect(
            Collectors.groupingBy(EventDataEntity::getEventId,
                Collectors.toMap(EventDataEntity::getName, EventDataEntity::getValue)));
    }

    private T convertEventEntityToAuditEventSummaryView(
        final EventEntity event, AuditEventReadOperationContext context) {
        var auditEvent = createModel();
        auditEvent.setId(event.getEventId());
        auditEvent.setUserId(event.getUserId());
        auditEvent.setApplicationPoolName(event.getApplicationName());
        auditEvent.setDesktopPoolName(event.getDesktopName());
        auditEvent.setType(event.getEventType());
        auditEvent.setMachineId(event.getMachineName());
        auditEvent.setTime(event.getTime());
        auditEvent.setMessage(event.getMessage());
        auditEvent.setMachineDnsName(event.getNode());
        auditEvent.setModule(event.getModule());
        final String severity = event.getSeverity();
        auditEvent.setSeverity(AuditEventSummary.Severity.getSeverityFromString(severity));
        // The hook runs after all base fields are set, so a subclass can read or override any of
        // them.
        postProcessInfo(auditEvent, event, context);
        return auditEvent;
    }

    abstract T createModel();

    abstract void postProcessInfo(final T t,
        final EventEntity event, AuditEventReadOperationContext context);

    @SuppressWarnings({
        "PMD.CyclomaticComplexity", "PMD.AvoidCatchingGenericException"
    })
    private EventTemplate getTemplateByLocale(String locale) {
        try {
            DALObjectStore.DALPartialObject po = this.eventMessageObjectStore.get(locale);
            if (po == null) {
                return null;
            }
            @SuppressWarnings("unchecked")
            Map<String, String> eventMessages = po.get(
                AuditEventsEntityDefinition.EVENT_MESSAGES);
            return new EventTemplate(locale, eventMessages);
        } catch (ObjectNotFound e) {
            LOGGER.debug("Unable to read event template for locale: {}", locale, e);
        }
        return null;
    }
}
