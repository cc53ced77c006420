/*
 * Stand-in for the host: the pairing of a machine's agent with the connection servers, as the
 * VM's extra configuration records it (guestinfo.pairing.state, .configuredBy, .theftBy).
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;

public class ViewAgentPairingInfo {
    private final PairingState pairingState;
    private final String configuredByBrokers;
    private final String attemptedTheftByBrokers;

    public enum PairingState {
        NOT_AVAILABLE,
        IN_PAIRING,
        PAIRED_AND_SECURED
    }

    public ViewAgentPairingInfo(CachedVirtualMachine vm) {
        String state = vm == null ? null : vm.getExtraConfig("guestinfo.pairing.state");
        this.pairingState = state == null ? null : PairingState.valueOf(state);
        this.configuredByBrokers = vm == null ? null : vm.getExtraConfig("guestinfo.pairing.configuredBy");
        this.attemptedTheftByBrokers = vm == null ? null : vm.getExtraConfig("guestinfo.pairing.theftBy");
    }

    public PairingState getPairingState() {
        return pairingState;
    }

    public String getConfiguredByBrokers() {
        return configuredByBrokers;
    }

    public String getAttemptedTheftByBrokers() {
        return attemptedTheftByBrokers;
    }
}
