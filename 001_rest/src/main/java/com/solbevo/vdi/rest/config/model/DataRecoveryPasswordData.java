/*
 * Holder that pairs a recovery password digest, stored as raw bytes, with a hint string. The
 * no-argument constructor leaves both fields null until the setters run.
 */
package com.solbevo.vdi.rest.config.model;

public class DataRecoveryPasswordData {
    private byte[] recoveryPasswordSHA;
    private String recoveryPasswordHint;

    public DataRecoveryPasswordData(){}

    /**
     * Stores the array reference without copying it, so later edits to the caller's array show
     * through getRecoveryPasswordSHA.
     */
    public DataRecoveryPasswordData(byte[] recoveryPasswordSHA, String recoveryPasswordHint) {
        this.recoveryPasswordSHA = recoveryPasswordSHA;
        this.recoveryPasswordHint = recoveryPasswordHint;
    }

    public byte[] getRecoveryPasswordSHA() {
        return recoveryPasswordSHA;
    }

    public void setRecoveryPasswordSHA(byte[] recoveryPasswordSHA) {
        this.recoveryPasswordSHA = recoveryPasswordSHA;
    }

    public String getRecoveryPasswordHint() {
        return recoveryPasswordHint;
    }

    public void setRecoveryPasswordHint(String recoveryPasswordHint) {
        this.recoveryPasswordHint = recoveryPasswordHint;
    }
}
