// Stand-in for the host's shared key pair manager: where a service's private keys are kept
// (the host uses its key vault; the stand-in keeps them with the service, in memory).
package com.solbevo.vdi.sharedkeypairman;

public class KeyPairKeyVaultHandler {
}
