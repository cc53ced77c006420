package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.servercommon.jms.securegateway.SecureGatewayJMSConnection;
import com.swiftmq.jms.MapMessageImpl;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Connection whose message carries a download token and file names for a collected log bundle.
 */
public class LogCollectorJMSConnectionHelper extends SecureGatewayJMSConnection {

    public static final String ZIP_FILE_EXTN = ".zip";

    public LogCollectorJMSConnectionHelper(final String netBIOSName) {
        // No reply-to and a zero timeout.
        this(false, netBIOSName, 0L);
    }

    public LogCollectorJMSConnectionHelper(final boolean hasReplyTo, String netBIOSName,
                                           final long timeoutMS) {
        super(hasReplyTo, netBIOSName, timeoutMS);
    }

    /**
     * Sets the Token, time out, filename and content disposition name.
     *
     * @param token                     Access token.
     * @param time                      Time stamp TTL of the token.
     * @param dctFileName               Filename of the zip file, without extension.
     * @param logComponentName          Content disposition name, without extension.
     * @throws JMSException if a message property cannot be set
     */
    public void setMapMessage(final String token, final long time, final String dctFileName,
                              final String logComponentName) throws JMSException {
        // Both names get ".zip" appended, e.g. "bundle" is sent as "bundle.zip"; a null name
        // throws.
        final MapMessageImpl msg = new MapMessageImpl();

        msg.setStringProperty("Type", getType());
        msg.setStringProperty("AccessToken", token);
        msg.setLongProperty("TimeStampTTL", time);
        msg.setStringProperty("DCTFileName", dctFileName.concat(ZIP_FILE_EXTN));
        msg.setStringProperty("DCTContentDispositionName",
                logComponentName.concat(ZIP_FILE_EXTN));

        // Replaces any message set earlier on this connection.
        setMessage(msg);
    }

    protected void setMessage(final Message msg) {
        this.msg = msg;
    }

    /**
     * Value sent as the message's Type property.
     */
    public String getType() {
        return "DctTokenInfo";
    }
}
