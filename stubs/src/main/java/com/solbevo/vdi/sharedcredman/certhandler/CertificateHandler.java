/*
 * Stand-in for the host's certificate handler: the extended key usages (OIDs) that each kind of
 * certificate needs.
 */
package com.solbevo.vdi.sharedcredman.certhandler;

public final class CertificateHandler {

    private static final String SERVER_AUTH = "1.3.6.1.5.5.7.3.1";
    private static final String CLIENT_AUTH = "1.3.6.1.5.5.7.3.2";
    private static final String SMART_CARD_LOGON = "1.3.6.1.4.1.311.20.2.2";

    public static final String[] EKU_MACHINE_CERT = {SERVER_AUTH};
    public static final String[] EKU_CLUSTER_CERT = {SERVER_AUTH, CLIENT_AUTH};
    public static final String[] EKU_CLUSTER_ENC_CERT = {};
    public static final String[] EKU_SMART_CARD_USER_CERT = {CLIENT_AUTH, SMART_CARD_LOGON};
    public static final String[] EKU_SAML_SIGN_CERT = {};

    private CertificateHandler() {
    }
}
