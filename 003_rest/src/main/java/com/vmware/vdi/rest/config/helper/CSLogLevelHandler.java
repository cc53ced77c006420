/*
 * Sends a get, set or reset log-level request to a Connection Server and turns the reply into a
 * LogCollectorLogLevelInfo. When the target name matches the local computer name, the request goes
 * over the ws_dct framework queue as a PropertyBag. Otherwise it is published as a JMS MapMessage
 * on the dct topic with a temporary reply topic, and the handler waits for a validated reply.
 * Either way, the raw response map goes to LogCollectorHelper.parseResponse. The JMS session and
 * publisher live in instance fields that setupJMS fills and teardownJMS releases, which is why
 * sendMessage is synchronized.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.logcollector.constants.LogLevelUtils;
import com.vmware.vdi.logcollector.constants.LogLevelUtils.LogLevelError;
import com.vmware.vdi.logcollector.constants.LogLevelUtils.LogLevelOp;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.messagesecurity.JMSMessageSecurity;
import com.vmware.vdi.mfwj.FrameworkQueueRef;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType;
import com.vmware.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.vmware.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.vmware.vdi.rest.config.util.ConnectionServerUtil;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TemporaryTopic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import net.propero.modules.jms.JMSCluster;
import net.propero.modules.jms.TopicConfig;

import org.springframework.stereotype.Component;

/**
 * The helper utility for ConnectionServer specific Log Level operations.
 * 
 */
@Component
public class CSLogLevelHandler {

    /**
     * Shared by every call; set up per request by setupJMS and released by teardownJMS, so
     * sendMessage runs one call at a time on this one component instance.
     */
    private final static Logger LOGGER = Logger.getLogger(CSLogLevelHandler.class);
    private final LogCollectorHelper logCollectorHelper;

    private JMSCluster jms = null;
    private TopicConfig topicCfg = null;
    private TopicSession topicSession = null;
    private TopicPublisher publisher = null;
    /**
     * Static, so all instances share one reference to the ws_dct queue; only the local-server path
     * uses it.
     */
    private static FrameworkQueueRef wsDctQueue = new FrameworkQueueRef("ws_dct", 2000);

    public CSLogLevelHandler(LogCollectorHelper logCollectorHelper) {
        this.logCollectorHelper = logCollectorHelper;
    }

    /**
     * Sends the topic subscriber based message to ws_dct for Log Level
     * operations.
     * 
     * @param op
     *            Operation Type similar to Get/Set/Reset.
     * @param spec
     *            Log Collection spec.
     * @param name
     *            ConnectionServer name
     * @return Log Level Info
     */
    public synchronized LogCollectorLogLevelInfo sendMessage(LogLevelOp op, LogCollectorLogLevelSpec spec, String name) {
        // The finally block runs teardownJMS on every exit: the local path, a returned reply and
        // any thrown exception.
        try {
            // The case-insensitive match against the local NetBIOS name picks the route: for
            // example, name "CS01" on host "cs01" skips JMS and uses the framework queue.
            if (ConnectionServerUtil.getLocalNetBIOSComputername().equalsIgnoreCase(name)) {
                LOGGER.trace("LogLevel settings for local CS, proceeding without topic dct");
                return logCollectorHelper.parseResponse(op, sendMFWMessage(op, spec),
                        LogCollectorComponentType.CONNECTION_SERVER);
            }
            // If setup fails, setupJMS has already cleaned up and returned false, and control
            // falls through to the throw below.
            if (setupJMS()) {
                MapMessage msg;
                try {
                    msg = topicSession.createMapMessage();

                    // Topic subscriber has been used to return response on a
                    // per application case.
                    TemporaryTopic replyTopic = topicSession.createTemporaryTopic();
                    // The subscriber is created before processLogLevel publishes, because a
                    // non-durable topic subscriber only receives messages sent after it exists, so
                    // a fast reply could otherwise be missed.
                    TopicSubscriber subscriber = topicSession.createSubscriber(replyTopic);
                    // reply to self
                    msg.setJMSReplyTo(replyTopic);
                    // Applying ComponentName (CS-Name) for filtering
                    msg.setStringProperty("COMPONENT", name);
                    processLogLevel(op, msg, spec);

                    // endTime stops new waits once the timeout has passed, but a wait that starts
                    // just before then can still block for up to one more full timeout.
                    long jmsTimeout = LogLevelUtils.MESSAGE_TIMEOUT_MS;
                    long endTime = System.currentTimeMillis() + jmsTimeout;
                    while (System.currentTimeMillis() < endTime) {
                        // Fetch reply created by application
                        Message reply = subscriber.receive(jmsTimeout);
                        // A reply that is not a MapMessage is skipped and the wait continues; a
                        // null from receive, which means no reply arrived, is skipped the same
                        // way.
                        if (reply instanceof MapMessage) {
                            // A reply that fails validation ends the wait at once and leads to the
                            // same exception as a timeout.
                            if (JMSMessageSecurity.validateAndAccept(reply)) {
                                MapMessage mm = (MapMessage) reply;
                                // The remote answer is a JSON string in the BODY property, parsed
                                // into a map for the same parseResponse call the local path uses.
                                String messageBody = mm.getStringProperty("BODY");
                                Map<String, Object> responseMap = LogLevelUtils.jsonStringtoMap(messageBody);
                                return logCollectorHelper.parseResponse(op, responseMap,
                                        LogCollectorComponentType.CONNECTION_SERVER);
                            } else {
                                LOGGER.error("Log level message validation failed, ignoring.");
                                break;
                            }
                        } else {
                            // ignore
                        }
                    }
                    // After this log the method falls through to the throw below, so a missing
                    // reply never comes back as null.
                    LOGGER.debug("Timed out waiting for {} log level response for component {}, waited {} ms", new Object[] {
                            op, name, jmsTimeout });

                } catch (JMSException jmsEx) {
                    // Any JMS failure while building, publishing or receiving becomes the same
                    // exception used for setup failure and timeout.
                    LOGGER.debug("Failed to send JMS message to {} for {} operation", new Object[] { name, op });
                    throw new UnexpectedServerException("config.log-collection.jms.message.unexpected.error",
                            new Object[] { spec.getComponentType().toString() });
                }
            }
            throw new UnexpectedServerException("config.log-collection.jms.message.unexpected.error", new Object[] { spec
                    .getComponentType().toString() });
        } finally {
            teardownJMS();
        }
    }

    private void processLogLevel(final LogLevelOp op, final MapMessage msg, final LogCollectorLogLevelSpec spec)
            throws JMSException {
        Map<String, Object> messageParams = null;
        // GET sends GetLevels; SET and RESET both send SetLevels and differ only in the parameters
        // built for them. Any other op sets no TYPE and leaves messageParams null.
        switch (op) {
        case GET:
            msg.setStringProperty("TYPE", LogLevelUtils.LogLevelMessageType.GetLevels.toString());
            messageParams = logCollectorHelper.getMessageParams(LogLevelOp.GET, spec);
            break;
        case SET:
            msg.setStringProperty("TYPE", LogLevelUtils.LogLevelMessageType.SetLevels.toString());
            messageParams = logCollectorHelper.getMessageParams(LogLevelOp.SET, spec);
            break;
        case RESET:
            msg.setStringProperty("TYPE", LogLevelUtils.LogLevelMessageType.SetLevels.toString());
            messageParams = logCollectorHelper.getMessageParams(LogLevelOp.RESET, spec);
            break;
        default:
            break;
        }
        // A null body stops the request before anything is published.
        String jsonBody = LogLevelUtils.mapToJsonString(messageParams);
        if (null == jsonBody) {
            LOGGER.debug("Failed to create message body for {} operation", new Object[] { op });
            throw new UnexpectedServerException("config.log-collection.collect.sticky-collection.invalid.id.error", null);
        }
        msg.setStringProperty("BODY", jsonBody);
        LOGGER.trace("Sending {} log level message: {}", new Object[] { op, msg });
        // Publishing comes last, so the reply address, COMPONENT, TYPE and BODY are all set on the
        // message first; the publisher field must already be set by setupJMS.
        publisher.publish(msg);
    }

    /**
     * Fills jms, topicCfg, topicSession and publisher in that order. On any failure it logs,
     * releases the partial state through teardownJMS and returns false instead of throwing.
     */
    private boolean setupJMS() {
        try {
            // Create a JMS cluster associated with this request and try to get
            // the intended socket.
            jms = JMSCluster.getInstance();
            topicCfg = jms.getTopicConfig("dct");
            handleJmsConnection();
            publisher = topicSession.createPublisher(topicCfg.topic);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to setup JMS for log level operations: {}", new Object[] { e.toString() });
            LOGGER.debug("Failed to setup JMS for log level operations.", e);
        }
        teardownJMS();
        return false;
    }

    // Retries once with a fresh connection if the cached one is stale
    private void handleJmsConnection() throws Exception {
        // A failure on the retry is not caught here; it reaches setupJMS, which returns false.
        try {
            topicSession = topicCfg.connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            topicCfg.connection.start();
        } catch (Exception e2) {
            // Invalidate the cached connection and try again
            LOGGER.debug("Cached jms connection invalid");
            // The config is invalidated first so that the next getTopicConfig call builds a new
            // connection instead of returning the stale one.
            jms.invalTopicConfig(topicCfg);
            // Get and create cached jms connection
            topicCfg = jms.getTopicConfig("dct");
            LOGGER.debug("Created new cached jms connection");
            topicSession = topicCfg.connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            topicCfg.connection.start();
        }
    }

    private void teardownJMS() {
        // try to clean up the JMS cluster
        try {
            // Invalidating the topic config after each request gives the next setupJMS a fresh
            // connection. Each cleanup step has its own try, so one failure does not skip the
            // rest.
            if (jms != null && topicCfg != null) {
                jms.invalTopicConfig(topicCfg);
            }
        } catch (Exception jmsE) {
            // ignore
        }
        // close resources since pooling is turned off
        try {
            if (publisher != null) {
                publisher.close();
            }
        } catch (Exception jmsEx) {
            // ignore
        }

        try {
            if (topicSession != null) {
                // Under JMS, closing the session also closes the reply subscriber created from it.
                topicSession.close();
            }
        } catch (Exception jmsEx) {
            // ignore
        }
    }

    /**
     * Handles the local path and always returns a map; when the send fails or the reply is empty,
     * the map holds ErrorCode and Error entries.
     */
    private Map<String, Object> sendMFWMessage(LogLevelOp op, LogCollectorLogLevelSpec spec) {
        PropertyBag bag = new PropertyBag();
        PropertyBag resp = new PropertyBag();
        Map<String, Object> messageParams = null;
        String queueHint = null;
        switch (op) {
        case GET:
            queueHint = LogLevelUtils.LogLevelMessageType.GetLevels.toString();
            messageParams = logCollectorHelper.getMessageParams(LogLevelOp.GET, spec);
            break;
        case SET:
            queueHint = LogLevelUtils.LogLevelMessageType.SetLevels.toString();
            messageParams = logCollectorHelper.getMessageParams(LogLevelOp.SET, spec);
            break;
        case RESET:
            queueHint = LogLevelUtils.LogLevelMessageType.SetLevels.toString();
            messageParams = logCollectorHelper.getMessageParams(LogLevelOp.RESET, spec);
            break;
        default:
            break;
        }
        bag.loadMap(messageParams);
        Map<String, Object> responseMap = new HashMap<String, Object>();
        // Success needs a zero send result and a zero error in the response bag.
        int res = wsDctQueue.SendMsg(queueHint, bag, resp);
        if (res == 0 && resp.getError() == 0) {
            responseMap = resp.toMap();
            // An empty reply is reported as a NO_RESPONSE error, so parseResponse receives an
            // error code instead of an empty map.
            if (responseMap.isEmpty()) {
                LOGGER.error("No response received for {} message (property not set)", new Object[] { queueHint });
                responseMap.put("ErrorCode", LogLevelError.NO_RESPONSE.getErrorCode());
                responseMap.put("Error", "NoResponse");
            }
        } else {
            // The error text is derived from the send result, while the error code comes from the
            // response bag.
            String error = resp.formatError(res);
            LOGGER.error("Received error for {} message, error: {}", new Object[] { queueHint, error });
            responseMap.put("ErrorCode", resp.getError());
            responseMap.put("Error", error);
        }
        return responseMap;
    }

}
