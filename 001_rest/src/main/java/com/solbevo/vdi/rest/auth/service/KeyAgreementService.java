/*
 * Runs a key agreement with a client and later uses the agreed keys to protect sensitive data in
 * transit. KeyDerivationManager derives a shared client key and a shared server key from the
 * client's public key, nonce and identifier. The server's half goes back to the client with a
 * random reference id, and the keys are kept in a static map under that id for thirty minutes.
 * Later calls seal outgoing text with the server key and unseal incoming data with the client key,
 * re-encrypting it under a protection key or for LDAP. A background thread removes expired map
 * entries, and incoming buffers are zeroed after use.
 */
package com.solbevo.vdi.rest.auth.service;

import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.KeySpec;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.entity.KeyDerivationContext;
import com.solbevo.vdi.rest.auth.model.AuthEnums;
import com.solbevo.vdi.rest.auth.model.ClientKeyDerivationSpec;
import com.solbevo.vdi.rest.auth.model.ServerKeyDerivationInfo;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.sharedcredman.KeyDerivationManager;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Service;

@Service
public class KeyAgreementService implements DisposableBean {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes from the moment a context is created.
     */
    public static final Integer KEY_DERIVATION_CONTEXT_EXPIRY_IN_MILLIS = 30 * 60 * 1000;
    private static final Logger LOG = Logger.getLogger(KeyAgreementService.class);
    /**
     * Static, so every instance shares it. It is a ConcurrentHashMap because request threads add
     * and remove entries while the cleanup thread iterates over it.
     */
    private static final Map<String, KeyDerivationContext> keyDerivationContextMap = new ConcurrentHashMap<>();
    /**
     * Static and single-threaded, so sweeps never overlap, and every instance schedules its sweep
     * on this same executor.
     */
    private static final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    private static final Long CLEANUP_TASK_STARTING_DELAY_IN_MIN = 1L;
    private static final Long CLEANUP_TASK_SHUTDOWN_WAIT_IN_MIN = 1L;
    private static final Long CLEANUP_TASK_FREQUENCY_IN_MIN = 10L;
    private static final TimeUnit TIME_UNIT = TimeUnit.MINUTES;

    public KeyAgreementService() {
        Runnable cleanupTask = this::keyDerivationContextCleanUpTask;
        // Fixed delay, not fixed rate: the first sweep runs after one minute, then each sweep
        // starts ten minutes after the previous one finishes. An entry can therefore stay in the
        // map for up to about ten minutes past its expiry.
        scheduledExecutor.scheduleWithFixedDelay(cleanupTask, CLEANUP_TASK_STARTING_DELAY_IN_MIN, CLEANUP_TASK_FREQUENCY_IN_MIN, TIME_UNIT);
    }

    public ServerKeyDerivationInfo getServerKeyDerivationInfo(ClientKeyDerivationSpec clientKeyDerivationSpec) {
        try {
            // Turns the client's schemes into their scheme type strings so KeyDerivationManager
            // can choose among them. A null spec or a null scheme list raises a
            // NullPointerException, which the generic catch below reports as an unexpected server
            // error.
            List<String> clientSupportedShcemes = clientKeyDerivationSpec.getSupportedSchemes().stream()
                    .map(AuthEnums.EncryptionScheme::getSchemeType).collect(Collectors.toList());
            String selectedAlgo = KeyDerivationManager.getKeyDerivativeAlgo(clientSupportedShcemes);
            KeyDerivationManager.ServerKeyDerivative keyDerivative = KeyDerivationManager
                    .generateSharedKey(clientKeyDerivationSpec.getPublicKey(),
                            clientKeyDerivationSpec.getNonce(), clientKeyDerivationSpec.getIdentifier(),
                            selectedAlgo);

            ServerKeyDerivationInfo serverKeyDerivationInfo = new ServerKeyDerivationInfo();
            // When no derivative is produced, an empty info object is returned with no reference
            // id, and nothing is stored.
            if (keyDerivative != null) {
                // The random UUID is the only handle the client gets; it must send it back to find
                // these keys again.
                String clientReferenceId = UUID.randomUUID().toString();
                serverKeyDerivationInfo.setPublicKey(keyDerivative.getServerPublicDHKey());
                serverKeyDerivationInfo.setIdentifier(keyDerivative.getServerIdentifier());
                serverKeyDerivationInfo.setProof(keyDerivative.getProof());
                serverKeyDerivationInfo.setScheme(AuthEnums.EncryptionScheme.getValueOf(keyDerivative.getAlgoSelected()));
                serverKeyDerivationInfo.setClientReferenceId(clientReferenceId);

                // Example: created at 1,000 ms, the context expires at 1,801,000 ms.
                long keyDerivationContextExpiry = System.currentTimeMillis() + KEY_DERIVATION_CONTEXT_EXPIRY_IN_MILLIS;
                KeyDerivationContext keyDerivationContext = new KeyDerivationContext(keyDerivative.getSharedClientSecretKey(),
                        keyDerivative.getSharedServerSecretKey(), clientKeyDerivationSpec.getIdentifier(), keyDerivationContextExpiry);

                keyDerivationContextMap.put(clientReferenceId, keyDerivationContext);
            }
            return serverKeyDerivationInfo;
        } catch (InvalidKeyException e) {
            LOG.debug(e);
            throw new BadPayloadException("auth.public_key.invalid.error", (Object[]) null);
        } catch (Exception e) {
            LOG.debug(e);
            throw new UnexpectedServerException("auth.key.agreement.unexpected.error", (Object[]) null);
        }
    }

    /**
     * Looks up by reference id without checking expiry, so an expired context is still returned
     * until a sweep removes it. An unknown id raises EntityNotFoundException carrying that id. The
     * result is a new context object built from the stored one's getters.
     */
    public KeyDerivationContext getKeyDerivationContext(String clientReferenceId) {
        KeyDerivationContext keyDerivationContext = keyDerivationContextMap.get(clientReferenceId);
        if(keyDerivationContext == null) {
            throw new EntityNotFoundException("auth.client_reference_id.find.error",
                    new Object[]{"client_reference_id"}, clientReferenceId, null);
        }
        return new KeyDerivationContext(keyDerivationContext.getSharedClientSecretKey(), keyDerivationContext.getSharedServerSecretKey(),
                keyDerivationContext.getClientIdentifier(), keyDerivationContext.getExpiryInMilliSeconds());
    }

    /**
     * Removing an id that is not present does nothing. The cleanup sweep also removes entries
     * through this method.
     */
    public void removeKeyDerivationContext(String clientReferenceId) {
        keyDerivationContextMap.remove(clientReferenceId);
    }

    /**
     * Uses the context from AuthenticationUtil, not the map. Without one, the text is returned
     * unchanged. With one, the UTF-8 bytes are sealed with the server key and client identifier,
     * and the try-with-resources closes the temporary DestroyableString once the cipher string is
     * produced.
     */
    public String packSensitiveData(String plaintext)
            throws com.solbevo.vdi.crypto.SecurityManagerException {
        Optional<KeyDerivationContext> keyDerivationContextOptional = AuthenticationUtil.getKeyDerivationContext();

        if (keyDerivationContextOptional.isEmpty()) {
            LOG.trace("No key derivation context available; returning plaintext");
            return plaintext;
        }

        final var keyDerivationContext = keyDerivationContextOptional.get();
        final DestroyableString sharedServerSecretKey = keyDerivationContext.getSharedServerSecretKey();
        final byte[] clientIdentifier = keyDerivationContext.getClientIdentifier();

        try (DestroyableString destroyableMsg = DestroyableString.from(
                plaintext.getBytes(StandardCharsets.UTF_8), true)) {
            return SecurityManagerUtil.sealForApiTransport(destroyableMsg,
                    sharedServerSecretKey, clientIdentifier, SecurityManagerUtil.ASKS_2).getCipherString();
        }
    }

    /**
     * Same as the five-argument overload with isPassword set to true, so a failed unseal falls
     * back to plain-data handling.
     */
    public DestroyableString unpackSensitiveData(Optional<KeyDerivationContext> keyDerivationContext,
                                                 char[] incomingSensitiveData, KeySpec protectionKeySpec,
                                                 boolean clearIncomingSensitiveData) throws SecurityManagerException {
        return unpackSensitiveData(keyDerivationContext, incomingSensitiveData, protectionKeySpec, clearIncomingSensitiveData, true);
    }

    public DestroyableString unpackSensitiveData(Optional<KeyDerivationContext> keyDerivationContext,
                                                 char[] incomingSensitiveData, KeySpec protectionKeySpec,
                                                 boolean clearIncomingSensitiveData, boolean isPassword)
    throws SecurityManagerException {
        // Turns the chars into UTF-8 bytes first; the char array is wiped only when
        // clearIncomingSensitiveData is true.
        return unpackSensitiveData(keyDerivationContext, getByteArray(incomingSensitiveData, clearIncomingSensitiveData),
                protectionKeySpec, isPassword);
    }

    /**
     * With a context, the data is unsealed with the client key, passing protectionKeySpec when it
     * is given. If unsealing fails, a password falls through to plain handling and any other value
     * rethrows. Without a context, the bytes go straight to encryptPlainBytes.
     */
    private DestroyableString unpackSensitiveData(Optional<KeyDerivationContext> keyDerivationContextOptional,
                                                  byte[] incomingSensitiveDataInBytes, KeySpec protectionKeySpec,
                                                  boolean isPassword) throws SecurityManagerException {

        DestroyableString reEncryptedData = null;

        DestroyableString clientSharedKey = null;
        byte[] clientIdentifier = null;
        if(keyDerivationContextOptional.isPresent()) {
            KeyDerivationContext keyDerivationContext = keyDerivationContextOptional.get();
            clientSharedKey = keyDerivationContext.getSharedClientSecretKey();
            clientIdentifier = keyDerivationContext.getClientIdentifier();
        }

        try {
            LOG.trace("Unpacking sensitive data from the client");

            if (keyDerivationContextOptional.isPresent()) {
                try {
                    if (protectionKeySpec != null) {
                        reEncryptedData = SecurityManagerUtil.unsealAfterApiTransport(incomingSensitiveDataInBytes,
                                clientSharedKey, clientIdentifier, protectionKeySpec);
                    }
                    else {
                        LOG.trace("No protection key provided");
                        reEncryptedData = SecurityManagerUtil.unsealAfterApiTransport(incomingSensitiveDataInBytes,
                                clientSharedKey, clientIdentifier);
                    }
                } catch (SecurityManagerException e) {
                    // Only the failure message is logged at trace level, never the data itself.
                    LOG.trace("Can't unpack sensitive data (pwd hint={}): {}", isPassword, e.getMessage());
                    if (!isPassword) {
                        throw e;
                    }
                }
            }

            // Not sealed for transport (or unsealing failed for a password): treat the input as plain data
            if (reEncryptedData == null) {
                reEncryptedData = SecurityManagerUtil.encryptPlainBytes(incomingSensitiveDataInBytes, protectionKeySpec);
            }

        } finally {
            // The byte array was created by getByteArray and is never shown to the caller, so it
            // is zeroed here on every path, including when an exception is rethrown.
            Arrays.fill(incomingSensitiveDataInBytes, (byte) 0);
        }

        return reEncryptedData;
    }

    /**
     * Always wipes the caller's char array after converting it, unlike the general overloads where
     * this is optional.
     */
    public DestroyableString unpackSensitiveDataForLDAP(char[] incomingSensitiveData, boolean isPassword)
            throws SecurityManagerException {
        return unpackSensitiveDataForLDAP(getByteArray(incomingSensitiveData, true), isPassword);
    }

    private DestroyableString unpackSensitiveDataForLDAP(byte[] incomingSensitiveDataInBytes, boolean isPassword)
            throws SecurityManagerException {

        DestroyableString reEncryptedData;
        DestroyableString clientSharedKey = null;
        byte[] clientIdentifier = null;

        // Without a context, the null key and identifier are passed to apiTransportToLdap as they
        // are; what happens then is decided by that method.
        final Optional<KeyDerivationContext> keyDerivationContextOptional =
                AuthenticationUtil.getKeyDerivationContext();
        if(keyDerivationContextOptional.isPresent()) {
            KeyDerivationContext keyDerivationContext = keyDerivationContextOptional.get();
            clientSharedKey = keyDerivationContext.getSharedClientSecretKey();
            clientIdentifier = keyDerivationContext.getClientIdentifier();
        }

        try {
            LOG.trace("Unpacking sensitive data from the client (pwd hint={})", isPassword);
            reEncryptedData = SecurityManagerUtil.apiTransportToLdap(incomingSensitiveDataInBytes, clientSharedKey,
                    clientIdentifier, isPassword);
        } finally {
            Arrays.fill(incomingSensitiveDataInBytes, (byte)0);
        }

        return reEncryptedData;
    }

    /**
     * The encoded buffer can be larger than the data it holds, so exactly limit() bytes are copied
     * out and the whole backing array is then zeroed. Example: the single char é encodes to 2
     * bytes, so limit() is 2. The finally block still clears the buffers if copying fails.
     */
    private byte[] getByteArray(char[] charArray, boolean clearCharArray) {
        ByteBuffer buffer = null;
        byte[] bytes;
        try {
            buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(charArray));
            bytes = new byte[buffer.limit()];
            buffer.get(bytes);
        } finally {
            if(buffer != null) {
                Arrays.fill(buffer.array(), (byte) 0);
            }
            if (clearCharArray) {
                Arrays.fill(charArray, '\0');
            }
        }
        return bytes;
    }

    private void keyDerivationContextCleanUpTask() {
        LOG.trace("Size of key derivation context map BEFORE cleanUp task : {}", keyDerivationContextMap.size());
        final long currentTime = System.currentTimeMillis();
        // Every entry is compared against one snapshot of the time. The comparison is strict, so
        // an entry whose expiry equals that time survives until the next sweep. Removing entries
        // while streaming is allowed because ConcurrentHashMap iterators are weakly consistent.
        keyDerivationContextMap.entrySet().stream().filter(e -> e.getValue().getExpiryInMilliSeconds() < currentTime)
                .map(Map.Entry::getKey).forEach(this::removeKeyDerivationContext);
        LOG.trace("Size of key derivation context map AFTER cleanUp task : {}", keyDerivationContextMap.size());
    }

    @Override
    public void destroy() throws Exception {
        LOG.trace("Terminating key derivation map cleanup thread.");
        try {
            // shutdown stops further sweeps from being scheduled, and awaitTermination gives a
            // sweep already running up to one minute to finish. The finally block calls
            // shutdownNow to cancel whatever remains, even if the wait is interrupted.
            scheduledExecutor.shutdown();
            scheduledExecutor.awaitTermination(CLEANUP_TASK_SHUTDOWN_WAIT_IN_MIN, TimeUnit.MINUTES);
        } finally {
            scheduledExecutor.shutdownNow();
        }
    }
}
