/*
 * Stand-in for the host's JMS topic settings: a connection to the message bus and a topic on it.
 */
package net.propero.modules.jms;

import javax.jms.Topic;
import javax.jms.TopicConnection;

public class TopicConfig {

    public final TopicConnection connection;
    public final Topic topic;

    public TopicConfig(TopicConnection connection, Topic topic) {
        this.connection = connection;
        this.topic = topic;
    }
}
