/*
 * Holds one AWS KMS key as the API exposes it: its ID, ARN, description, manager type and aliases.
 * It has plain getters and setters plus three predicates that compare the stored ID, ARN or
 * manager with a given value. Annotations mark which fields can be filtered and sorted, and with
 * which operators.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about an AWS KMS key.")
public class AWSKmsKeyInfo {

    /**
     * Who manages the key. The keyManager field's allowableValues list spells these constants out
     * by hand, so a new constant has to be added there as well.
     */
    public enum KeyManager {
        AWS_MANAGED,
        CUSTOMER_MANAGED,
        UNKNOWN
    }

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class})
    @Schema(description = "The key ID", example = "id")
    @Sortable
    private String keyId;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class})
    @Schema(description = "The key ARN", example = "arn:aws:kms:us-west-2:123456789012:key/abcd-1234-efgh-5678")
    @Sortable
    private String keyArn;

    @Schema(description = "Description for the key", example = "Default key that protects Workspaces")
    private String description;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class})
    @Schema(description = "The key manager type", example = "CUSTOMER_MANAGED", allowableValues = {"AWS_MANAGED", "CUSTOMER_MANAGED", "UNKNOWN"})
    @Sortable
    private AWSKmsKeyInfo.KeyManager keyManager;

    /**
     * Holds the key's aliases as a list. The setter stores the given list and the getter returns
     * that same list, so changes made through either reference show on this object.
     */
    @Schema(description = "Aliases for the KMS key", example = "alias/my-key")
    private List<String> alias;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(final String keyId) {
        this.keyId = keyId;
    }

    public String getKeyArn() {
        return keyArn;
    }

    public void setKeyArn(final String keyArn) {
        this.keyArn = keyArn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public KeyManager getKeyManager() {
        return keyManager;
    }

    public void setKeyManager(final KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    public List<String> getAlias() {
        return alias;
    }

    public void setAlias(final List<String> alias) {
        this.alias = alias;
    }

    /**
     * Compares by identity, which is exact for enum constants. Passing null returns true only when
     * no manager has been set.
     */
    public boolean isKeyManager(final KeyManager keyManager) {
        return this.keyManager == keyManager;
    }

    /**
     * Returns false whenever no ARN is stored, even if the argument is also null. Otherwise it is
     * an exact, case-sensitive string match.
     */
    public boolean hasKeyArn(final String keyArn) {
        return this.keyArn != null && this.keyArn.equals(keyArn);
    }

    /**
     * Same rule as hasKeyArn: an unset ID never matches, not even a null argument.
     */
    public boolean hasKeyId(final String keyId) {
        return this.keyId != null && this.keyId.equals(keyId);
    }
}
