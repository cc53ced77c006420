package com.solbevo.vdi.rest.auth.entity;

/**
 * Entity class for saving required info to validate failed authentications per
 * user
 *
 */
public class AuthFailContext {

    /** total count of the number of authentication failures */
    private int failCount;

    /**
     * The count starts at whatever value the caller passes; PrincipalUser creates it with 1 on the
     * first recorded failure.
     */
    public AuthFailContext(int failCount) {
        this.failCount = failCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void incrementFailCount() {
        this.failCount++;
    }

}
