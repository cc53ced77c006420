/*
 * Extends the certificate listing model with an id and a deletion flag, and inherits every field,
 * filter annotation and accessor of CertificateInfo. The class repeats its parent's FilterMask and
 * Schema text, so both classes allow the same filter types.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.StartsWithFilter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { AndFilter.class, OrFilter.class, EqualsFilter.class, StartsWithFilter.class,
        ContainsFilter.class
})
@Schema(description = "Certificate information of connection server.<br>"
        + "Supported Filters : 'And', 'Or' and 'Equals', 'StartsWithFilter' and 'ContainsFilter'.<br>"
        + "See the field description to know the filter types it supports.")
public class CertificateInfoV2 extends CertificateInfo {
    // Carries no Filterable or Sortable marker, unlike the deletion flag below.
    @Schema(description = "Id.", example = "a76b1ce3-5c12-ce90-449d-61a02f4e54b6")
    private String id;
    // A primitive, so a certificate reads as not deleted until setIsDeleted(true) is called.
    @Filterable(filterTypes = { EqualsFilter.class })
    @Schema(description = "Indicates whether certificate is marked for delete.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private boolean isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Named like the setter, so the flag reads and writes as is_deleted, the documented field.
    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
