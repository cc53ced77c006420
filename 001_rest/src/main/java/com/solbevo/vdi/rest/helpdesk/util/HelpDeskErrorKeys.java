/*
 * Defines the string keys for the help desk's error messages as public constants, so other code
 * can refer to each key by name instead of repeating the text. Keys that start with "helpdesk."
 * name a failed operation or a missing permission. Keys that start with "attr.helpdesk." name an
 * input attribute that is null or blank. The class holds no state and cannot be instantiated.
 */
package com.solbevo.vdi.rest.helpdesk.util;

/**
 * Each value is lowercase and dotted, and most values follow their constant's name. Changing a
 * value changes the key at every place that uses the constant.
 */
public class HelpDeskErrorKeys {

    public static final String SESSION_FIND_ERROR                               = "helpdesk.session.find.error";
    public static final String SESSION_ID_BLANK_ERROR                           = "helpdesk.session.id.blank.error";
    public static final String POD_FIND_ERROR                                   = "helpdesk.pod.find.error";
    public static final String SESSION_READ_PERMISSION_ERROR                    = "helpdesk.session.read.permission.error";

    /**
     * The value says "logon-segment.find", not "retrieve". Searching for this key by the
     * constant's name will not find it, so match on the value instead.
     */
    public static final String SESSION_RETRIEVE_ERROR                           = "helpdesk.session.logon-segment.find.error";
    public static final String SESSION_READ_UNEXPECTED_ERROR                    = "helpdesk.session.read.unexpected.error";
    public static final String DISPLAY_PROTOCOL_PERFORMANCE_READ_UNEXPECTED_ERROR
                                                                                = "helpdesk.display.protocol.performance.read.unexpected.error";
    public static final String CLIENT_DISPLAY_TOPOLOGY_READ_UNEXPECTED_ERROR    = "helpdesk.client.display.topology.read.unexpected.error";
    public static final String DISPLAY_PROTOCOL_PERFORMANCE_READ_PERMISSION_ERROR
                                                                                = "helpdesk.display.protocol.performance.read.permission.error";
    public static final String CLIENT_DISPLAY_TOPOLOGY_READ_PERMISSION_ERROR    = "helpdesk.client.display.topology.read.permission.error";
    public static final String CLIENT_INFORMATION_READ_UNEXPECTED_ERROR         = "helpdesk.client.information.read.unexpected.error";
    public static final String REMOTE_APPLICATION_PERFORMANCE_READ_UNEXPECTED_ERROR
                                                                                = "helpdesk.remote.application.performance.read.unexpected.error";
    public static final String REMOTE_APPLICATION_PERFORMANCE_READ_PERMISSION_ERROR
                                                                                = "helpdesk.remote.application.performance.read.permission.error";
    public static final String PROCESS_PERFORMANCE_READ_UNEXPECTED_ERROR        = "helpdesk.process.performance.read.unexpected.error";
    public static final String PROCESS_PERFORMANCE_READ_PERMISSION_ERROR        = "helpdesk.process.performance.read.permission.error";

    public static final String HELPDESK_OPERATION_UNEXPECTED_ERROR              = "helpdesk.operation.unexpected.error";
    public static final String HELPDESK_OPERATION_AGENT_NOT_INSTALLED_ERROR     = "helpdesk.operation.agent.not.installed.error";
    public static final String HELPDESK_OPERATION_END_PROCESS_NOT_ALLOWED_ERROR = "helpdesk.operation.end.process.not.allowed.error";
    public static final String HELPDESK_OPERATION_PROCESS_ID_INVALID_ERROR      = "helpdesk.operation.process.id.invalid.error";
    public static final String HELPDESK_OPERATION_CREATE_TIMESTAMP_INVALID_ERROR
                                                                                = "helpdesk.operation.create.timestamp.invalid.error";
    public static final String HELPDESK_OPERATION_PROCESS_NAME_NOT_NULL_ERROR   = "helpdesk.operation.process.name.not.null.error";
    public static final String HELPDESK_OPERATION_END_APPLICATION_NOT_ALLOWED_ERROR
                                                                                = "helpdesk.operation.end.application.not.allowed.error";
    public static final String HISTORICAL_PERFORMANCE_READ_UNEXPECTED_ERROR     = "helpdesk.historical.performance.read.unexpected.error";
    public static final String HISTORICAL_PERFORMANCE_READ_PERMISSION_ERROR     = "helpdesk.historical.performance.read.permission.error";

    /**
     * These keys are for ending an application or process, yet their values end in
     * "read.permission.error" like the read keys above.
     */
    public static final String END_REMOTE_APPLICATION_READ_PERMISSION_ERROR     = "helpdesk.end.remote.application.read.permission.error";
    public static final String END_REMOTE_PROCESS_READ_PERMISSION_ERROR         = "helpdesk.end.remote.process.read.permission.error";

    public static final String REMOTE_ASSISTANT_TICKET_READ_PERMISSION_ERROR    = "helpdesk.remote.assistant.ticket.read.permission.error";

    /**
     * The ws1 keys keep the odd name as it stands, for both the permission error and the minimum
     * supported agent version.
     */
    public static final String WS1_ASSIST_READ_PERMISSION_ERROR                 = "helpdesk.ws1.assist.read.permission.error";
    public static final String WS1_ASSIST_MIN_AGENT_VERSION_SUPPORTED_ERROR     = "helpdesk.ws1.assist.min.agent.version.supported.error";

    /**
     * The "attr." prefix and the underscored field names inside the value set these keys apart
     * from the operation keys, one key for each required field of a remote process.
     */
    public static final String ATTR_REMOTE_PROCESS_ID_NULL                      = "attr.helpdesk.remote_process_id.null";
    public static final String ATTR_REMOTE_PROCESS_CREATE_TIME_NULL             = "attr.helpdesk.remote_process_create_time.null";
    public static final String ATTR_REMOTE_PROCESS_NAME_NULL                    = "attr.helpdesk.remote_process_name.null";

    /**
     * These keys cover blank text rather than null: an agent id or spec that is empty or
     * whitespace.
     */
    public static final String ATTR_WS1_ASSIST_AGENT_ID_BLANK_ERROR             = "attr.helpdesk.ws1_assist_agent_id.blank.error";
    public static final String ATTR_WS1_ASSIST_SPEC_BLANK_ERROR                 = "attr.helpdesk.ws1_assist_spec.blank.error";

    /**
     * The constructor throws instead of staying empty, so even a reflective call cannot create an
     * instance.
     */
    private HelpDeskErrorKeys() {
        throw new IllegalStateException("HelpDeskErrorKeys is a Constants class");
    }
}
