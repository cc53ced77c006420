package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.federation.model.CPAEnums;

import java.util.EnumMap;

/**
 * Pod Federation status message with its attributes.
 */
public class Message extends EnumMap<PodFederationEnums.MessageAttribute, Object> {
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1L;

    private final CPAEnums.PodFederationStatus id;

    /**
     * Constructor
     *
     * @param pfStatus Pod Federation status of the message, must not be null
     */
    public Message(final CPAEnums.PodFederationStatus pfStatus) {
        // The EnumMap must be keyed by MessageAttribute. The super call has to come first, so the
        // null check follows it.
        super(PodFederationEnums.MessageAttribute.class);
        // A null status is rejected, which keeps getMessageId and toString from ever seeing a null
        // id.
        if (pfStatus == null) {
            throw new UnexpectedServerException("federation.pod.federation.status.blank.unexpected.error", (Object[]) null);
        }

        this.id = pfStatus;
    }

    public CPAEnums.PodFederationStatus getMessageId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Formatting goes through the status, with this map supplying the attribute values.
        return this.id.toString(this);
    }

}
