/*
 * Copies attribute values between a model object and a DAL partial object. Model properties are
 * addressed by SpEL expressions named after the entity definition's attributes. read fills the
 * model from the partial object and write does the reverse. Names beginning with $ are skipped
 * both ways.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;

import java.util.Map;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class MappingUtils {
    private static ExpressionParser parser = new SpelExpressionParser(new SpelParserConfiguration(true, true));

    private MappingUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static <T> void read(T model, DALEntityDefinition dfn, DALObjectStore.DALPartialObject po) {
        StandardEvaluationContext modelContext = new StandardEvaluationContext(model);
        for(Map.Entry<String, Object> entry : dfn.entrySet(po)) {
            String cName = entry.getKey();
            if (cName != null && !cName.startsWith("$")) {
                // With null-reference auto-growth on, a nested path such as a.b creates a missing
                // a before setting b.
                parser.parseExpression(cName).setValue(modelContext, entry.getValue());
            }
        }
    }

    public static <T> void write(T model, DALEntityDefinition dfn, DALObjectStore.DALPartialObject po) {
        StandardEvaluationContext modelContext = new StandardEvaluationContext(model);
        for(String cName : dfn.getAttrDefnNames()) {
            if (cName != null && !cName.startsWith("$")) {
                // Each model value is stored through the definition under its attribute name, null
                // included.
                dfn.setInPartialObject(po, cName, parser.parseExpression(cName).getValue(modelContext));
            }
        }
    }

    public static <T> void setDefault(DALObjectStore.DALPartialObject po, AttrDefn<T> attrDefn) {
        // Writes the attribute's LDAP default into the partial object through its attribute
        // definition.
        T value = (T) attrDefn.getLDAPAttrDefn().getDefaultValue();
        po.set(attrDefn, value);
    }
}
