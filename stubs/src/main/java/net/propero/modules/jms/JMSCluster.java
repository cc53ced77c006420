/*
 * Stand-in for the host's JMS message bus between its servers. The stand-in runs no message bus:
 * asking for a topic fails as an unreachable bus does.
 */
package net.propero.modules.jms;

import javax.jms.JMSException;

public final class JMSCluster {

    private static final JMSCluster INSTANCE = new JMSCluster();

    private JMSCluster() {
    }

    public static JMSCluster getInstance() {
        return INSTANCE;
    }

    public TopicConfig getTopicConfig(String name) throws JMSException {
        throw new JMSException("no message bus is reachable for topic " + name);
    }

    public void invalTopicConfig(TopicConfig config) {
        // nothing is cached
    }
}
