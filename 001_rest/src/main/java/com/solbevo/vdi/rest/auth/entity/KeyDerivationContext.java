package com.solbevo.vdi.rest.auth.entity;

import com.solbevo.vdi.crypto.DestroyableString;

/**
 * Entity class that is used to derive encryption key on both client and server
 * side.
 *
 */
public class KeyDerivationContext {

    /**
     * Server secret key's copy sent to client to derive encryption key in the later
     * stages
     */
    private final DestroyableString sharedClientSecretKey;

    /**
     * One of the components in encryption key derivation process
     */
    private final DestroyableString sharedServerSecretKey;

    /**
     * A unique id which distinguishes current user from others
     */
    private final byte[] clientIdentifier;

    /**
     * time to expire the authentication
     */
    private final long expiryInMilliSeconds;

    /**
     * Fields are stored as given with no copies, so the caller's byte array and secret strings
     * stay shared with this object.
     */
    public KeyDerivationContext(final DestroyableString sharedClientSecretKey, final DestroyableString sharedServerSecretKey, final byte[] clientIdentifier,
            final long expiryInMilliSeconds) {
        this.sharedClientSecretKey = sharedClientSecretKey;
        this.sharedServerSecretKey = sharedServerSecretKey;
        this.clientIdentifier = clientIdentifier;
        this.expiryInMilliSeconds = expiryInMilliSeconds;
    }

    public DestroyableString getSharedClientSecretKey() {
        return sharedClientSecretKey;
    }

    public DestroyableString getSharedServerSecretKey() {
        return sharedServerSecretKey;
    }

    /**
     * Returns the stored array itself, so changes by a caller are seen by every later reader.
     */
    public byte[] getClientIdentifier() {
        return clientIdentifier;
    }

    public long getExpiryInMilliSeconds() {
        return expiryInMilliSeconds;
    }

}
