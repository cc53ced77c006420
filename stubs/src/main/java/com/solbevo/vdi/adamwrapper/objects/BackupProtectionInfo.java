/*
 * Stand-in for the host: the data recovery password hash and hint that protect directory backups,
 * and their stored form "<base64 hash>:<base64 hint>".
 */
package com.solbevo.vdi.adamwrapper.objects;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BackupProtectionInfo {

    private static final int MAX_HINT_LENGTH = 1024;

    private final byte[] passwordHash;
    private final String hint;

    public BackupProtectionInfo(byte[] passwordHash, String hint) throws ADAMServerException {
        if (passwordHash == null || passwordHash.length == 0) {
            throw new IllegalArgumentException("no recovery password hash");
        }
        if (hint != null && hint.length() > MAX_HINT_LENGTH) {
            throw new IllegalArgumentException("recovery password hint too long");
        }
        this.passwordHash = passwordHash.clone();
        this.hint = hint;
    }

    public String toEncoded() {
        Base64.Encoder enc = Base64.getEncoder();
        return enc.encodeToString(passwordHash) + ":"
                + enc.encodeToString((hint == null ? "" : hint).getBytes(StandardCharsets.UTF_8));
    }
}
