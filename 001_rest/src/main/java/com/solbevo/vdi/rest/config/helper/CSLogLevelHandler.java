/*
 * Gets, sets or resets Connection Server log levels, choosing one of two transports on each call.
 * For the server this process runs on, the request goes as a property bag over the ws_dct
 * framework queue. For any other server, it is published as a JSON body on the JMS dct topic, and
 * the handler waits for the answer on a temporary reply topic. Either way the raw response map
 * goes to LogCollectorHelper.parseResponse. The JMS session and publisher live in instance fields
 * that setupJMS fills and teardownJMS releases at the end of each sendMessage call.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.logcollector.constants.LogLevelUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.messagesecurity.JMSMessageSecurity;
import com.solbevo.vdi.mfwj.FrameworkQueueRef;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.TemporaryTopic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import net.propero.modules.jms.JMSCluster;
import net.propero.modules.jms.TopicConfig;

import org.springframework.stereotype.Component;

/**
 * A handler for retrieving, setting and resetting log level for Connection Server(s) 
 */

@Component
public class CSLogLevelHandler {

    private static final Logger LOGGER = Logger.getLogger(CSLogLevelHandler.class);

    private final LogCollectorHelper               logCollectorHelper;

    /**
     * These fields hold the JMS state for one call. setupJMS fills them, and processLogLevel and
     * sendMessage read them, so each call replaces whatever the previous call left here.
     */
    private JMSCluster jms                = null;
    private TopicConfig topicCfg          = null;
    private TopicSession topicSession     = null;
    private TopicPublisher publisher      = null;

    /**
     * Static, so it is built once for the class; only the local path in sendMFWMessage uses it.
     */
    private static FrameworkQueueRef wsDctQueue = new FrameworkQueueRef("ws_dct", 2000L);

    public CSLogLevelHandler(LogCollectorHelper logCollectorHelper) {
        this.logCollectorHelper = logCollectorHelper;
    }

    /**
     * Synchronized because every call overwrites the shared JMS fields; without it, two concurrent
     * calls could publish and close through each other's session. On the remote path, a JMS setup
     * failure, a JMS error or a missing valid reply all end in UnexpectedServerException. On the
     * local path, send errors come back inside the parsed response instead.
     */
    public synchronized LogCollectorLogLevelInfo sendMessage(LogLevelUtils.LogLevelOp op, LogCollectorLogLevelSpec logLevelInfo, String componentName) {
        try {
            // The local connection server is called directly instead of through the dct topic
            if (ConnectionServerUtil.getLocalNetBIOSComputername().equalsIgnoreCase(componentName)) {
                LOGGER.trace("LogLevel settings for local CS, proceeding without topic dct");
                return logCollectorHelper.parseResponse(op, sendMFWMessage(op, logLevelInfo), LogCollectorEnums.LogCollectorComponentType.CONNECTION_SERVER);
            }

            // When setupJMS fails, it has already logged and torn down, so control skips this
            // block and reaches the exception after the finally.
            if (setupJMS()) {
                try {
                    MapMessage msg = topicSession.createMapMessage();
                    // The subscriber is created before processLogLevel publishes because a
                    // non-durable subscriber only receives messages sent after it exists. A reply
                    // that arrived before the subscription would be lost.
                    TemporaryTopic replyTopic = topicSession.createTemporaryTopic();
                    TopicSubscriber subscriber = topicSession.createSubscriber(replyTopic);
                    // The responder is expected to publish its answer to this temporary topic,
                    // which only consumers on the connection that created it can read.
                    msg.setJMSReplyTo(replyTopic);
                    msg.setStringProperty("COMPONENT", componentName);
                    processLogLevel(op, msg, logLevelInfo);
                    Map<String, Object> responseMap;
                    Message reply;
                    // Example: with a 5000 ms timeout, endTime is now plus 5000. Each receive can
                    // block for up to the full 5000 ms, so a receive that starts just before the
                    // deadline can stretch the total wait past endTime.
                    long jmsTimeout = LogLevelUtils.MESSAGE_TIMEOUT_MS.intValue();
                    long endTime = System.currentTimeMillis() + jmsTimeout;
                    while (System.currentTimeMillis() < endTime) {
                        reply = subscriber.receive(jmsTimeout);
                        // receive returns null when its timeout passes, and null also fails this
                        // instanceof test. The loop then re-checks the deadline, and other non-map
                        // messages are skipped the same way.
                        if (!(reply instanceof MapMessage)) {
                            continue;
                        }
                        // Only a reply that passes JMSMessageSecurity validation is parsed. Its
                        // JSON text is read from the BODY string property, the same property
                        // processLogLevel writes for the request.
                        boolean valid = JMSMessageSecurity.validateAndAccept(reply);
                        if (valid) {
                            MapMessage mm = (MapMessage) reply;
                            String messageBody = mm.getStringProperty("BODY");
                            responseMap = LogLevelUtils.jsonStringtoMap(messageBody);
                            return logCollectorHelper.parseResponse(op, responseMap, LogCollectorEnums.LogCollectorComponentType.CONNECTION_SERVER);
                        } else {
                            LOGGER.error("Log level message validation failed, ignoring.");
                        }
                        // Reached only after a map reply fails validation. The wait stops here
                        // instead of looking for another reply, so the call ends in the timeout
                        // log and the exception below.
                        break;
                    }
                    LOGGER.debug("Timed out waiting for {} log level response for component {}, " +
                            "waited {} ms", op, componentName, jmsTimeout);
                } catch (JMSException jmsEx) {
                    LOGGER.debug("Failed to send JMS message to {} for {} operation", componentName, op);
                    // A JMS failure after setup, including one during publish inside
                    // processLogLevel, is reported with the same message key and component type as
                    // a timeout.
                    throw new UnexpectedServerException("config.log-collection.jms.message.unexpected.error",
                            new Object[] { logLevelInfo.getComponentType().toString() });
                }
            }
        } finally {
            // Runs on every exit, including successful returns and the local path, so the
            // publisher and session opened by this call are closed before it returns.
            teardownJMS();
        }
        // Reached when setupJMS failed or no valid reply arrived before the deadline.
        throw new UnexpectedServerException("config.log-collection.jms.message.unexpected.error",
                new Object[] { logLevelInfo.getComponentType().toString() });
    }

    /**
     * GET sends a GetLevels message, while SET and RESET both send SetLevels. What tells SET and
     * RESET apart is the parameter map that LogCollectorHelper builds for each op. That map
     * becomes JSON in the BODY property and is then published on the dct topic.
     */
    private void processLogLevel(LogLevelUtils.LogLevelOp op, MapMessage msg, LogCollectorLogLevelSpec logLevelInfo) throws JMSException {
        Map<String, Object> messageParams = null;
        switch (op) {
            case GET:
                msg.setStringProperty("TYPE", LogLevelUtils.LogLevelMessageType.GetLevels.toString());
                messageParams = logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.GET, logLevelInfo);
                break;
            case SET:
                msg.setStringProperty("TYPE", LogLevelUtils.LogLevelMessageType.SetLevels.toString());
                messageParams = logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.SET, logLevelInfo);
                break;
            case RESET:
                msg.setStringProperty("TYPE", LogLevelUtils.LogLevelMessageType.SetLevels.toString());
                messageParams = logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.RESET, logLevelInfo);
                break;
            default:
                break;
        }
        String jsonBody = LogLevelUtils.mapToJsonString(messageParams);
        // When mapToJsonString returns null, the call throws before publishing, so no request goes
        // out.
        if (null == jsonBody) {
            LOGGER.debug("Failed to create message body for {} operation", op);
            throw new UnexpectedServerException("config.log-collection.collect.sticky-collection.invalid.id.error", null);
        }
        msg.setStringProperty("BODY", jsonBody);
        LOGGER.trace("Sending {} log level message: {}", op, msg);
        publisher.publish(msg);

    }

    /**
     * Returns true with jms, topicCfg, topicSession and publisher all set. Otherwise it returns
     * false after logging and tearing down whatever was partly created. Failures in
     * getTopicConfig, session creation and publisher creation all take the false path.
     */
    private boolean setupJMS() {
        try {
            jms = JMSCluster.getInstance();
            topicCfg = jms.getTopicConfig("dct");
            handleJmsConnection();
            publisher  = topicSession.createPublisher(topicCfg.topic);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to setup JMS for log level operations: {}",e.toString());
            LOGGER.debug("Failed to setup JMS for log level operations.", e);
        }
        teardownJMS();
        return false;
    }

    /**
     * Tries the cached dct connection first. If creating the session or starting the connection
     * throws, the cached config is invalidated and fetched again. The second attempt is not
     * caught, so its failure propagates to setupJMS.
     */
    private void handleJmsConnection()
        throws Exception
    {
        try {
            topicSession = topicCfg.connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            // Start the connection so that replies on the temporary topic can be received
            topicCfg.connection.start();
        } catch (Exception e) {
            LOGGER.debug("Cached jms connection invalid");
            jms.invalTopicConfig(topicCfg);
            topicCfg = jms.getTopicConfig("dct");
            LOGGER.debug("Created new cached jms connection");
            topicSession = topicCfg.connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            topicCfg.connection.start();
        }
    }

    /**
     * Each resource is released in its own try so that one failure does not skip the remaining
     * steps. Errors are ignored because this runs from finally blocks and from the setupJMS
     * failure path. The topic config is invalidated on every teardown, not just after errors.
     */
    private void teardownJMS() {
        try {
            if (jms != null && topicCfg != null) {
                jms.invalTopicConfig(topicCfg);
            }
        } catch (Exception e) {
        }
        try {
            if (publisher != null) {
                publisher.close();
            }
        } catch (Exception e) {
        }
        try {
            if (topicSession != null) {
                topicSession.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same per-op parameters as processLogLevel and sends them through wsDctQueue,
     * using the GetLevels or SetLevels name as the message hint. The reply property bag is
     * converted into a map. Send errors are not thrown here; they come back as ErrorCode and Error
     * entries for parseResponse to interpret.
     */
    private Map<String, Object> sendMFWMessage(LogLevelUtils.LogLevelOp op, LogCollectorLogLevelSpec logLevelInfo) {
        PropertyBag bag = new PropertyBag();
        PropertyBag resp = new PropertyBag();
        Map<String, Object> messageParams = null;
        String queueHint = null;
        switch (op) {
            case GET:
                queueHint = LogLevelUtils.LogLevelMessageType.GetLevels.toString();
                messageParams = logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.GET, logLevelInfo);
                break;
            case SET:
                queueHint = LogLevelUtils.LogLevelMessageType.SetLevels.toString();
                messageParams = logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.SET, logLevelInfo);
                break;
            case RESET:
                queueHint = LogLevelUtils.LogLevelMessageType.SetLevels.toString();
                messageParams = logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.RESET, logLevelInfo);
                break;
            default:
                break;
        }
        bag.loadMap(messageParams);
        Map<String, Object> responseMap = new HashMap<>();
        int res = wsDctQueue.SendMsg(queueHint, bag, resp);
        // Success needs both a zero send status and a zero error in the response bag; a non-zero
        // value in either takes the else branch.
        if (0 == res && 0 == resp.getError()) {
            responseMap = resp.toMap();
            // A successful send with an empty reply bag is recorded as a NO_RESPONSE error instead
            // of passing an empty map on.
            if (responseMap.isEmpty()) {
                LOGGER.error("No response received for {} message (property not set)", queueHint);
                responseMap.put("ErrorCode", LogLevelUtils.LogLevelError.NO_RESPONSE.getErrorCode());
                responseMap.put("Error", "NoResponse");
            }
        } else {
            // The error text comes from formatError applied to the send status, while the recorded
            // ErrorCode is the response bag's own error value.
            String error = resp.formatError(res);
            LOGGER.error("Received error for {} message, error: {}", queueHint, error);
            responseMap.put("ErrorCode", resp.getError());
            responseMap.put("Error", error);
        }

        return responseMap;
    }

}
