// Stand-in for the host's shared key pair manager: where a service's key pairs are published
// (the host uses the directory; the stand-in keeps them with the service, in memory).
package com.solbevo.vdi.sharedkeypairman;

public class KeyPairLdapHandler {
}
