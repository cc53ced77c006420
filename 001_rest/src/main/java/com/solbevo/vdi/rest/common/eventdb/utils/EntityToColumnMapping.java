/*
 * Plays two roles: a subclass instance built with no arguments owns a field-to-mapping map filled
 * by initializeEntityToColumnMap, while instances built with a column name and Types code serve as
 * that map's values.
 */
package com.solbevo.vdi.rest.common.eventdb.utils;

import java.util.Map;

public abstract class EntityToColumnMapping {

    /**
     * Stays null on value instances; only the subclass initializer assigns it.
     */
    protected Map<String, EntityToColumnMapping> entityToColumnMap;
    protected int columnDataType;
    protected String columnName;

    protected abstract void initializeEntityToColumnMap();

    protected EntityToColumnMapping() {
        // default constructor
    }

    protected EntityToColumnMapping(final String columnName, final int columnDataType) {
        this.columnName = columnName;
        this.columnDataType = columnDataType;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getType() {
        return columnDataType;
    }

    public Map<String, EntityToColumnMapping> getEntityToColumnMap() {
        return entityToColumnMap;
    }
}
