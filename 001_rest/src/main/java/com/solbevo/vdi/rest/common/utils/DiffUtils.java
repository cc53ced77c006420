/*
 * Compares two model objects field by field and returns the differing fields as a commons-lang
 * DiffResult. The fields are the attribute names of a DALEntityDefinition plus optional extra
 * names, each parsed as a SpEL expression and read from both models. An optional handler can then
 * add its own comparisons to the same builder before it is built.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.dal.DALEntityDefinition;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class DiffUtils {
    /**
     * Both flags let SpEL grow null references and collections instead of failing when a path
     * passes through null.
     */
    private static ExpressionParser parser = new SpelExpressionParser(new SpelParserConfiguration(true, true));

    private DiffUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static <T1, T2> DiffResult diff(T1 oldModel, T2 newModel, DALEntityDefinition dfn) {
        return diff(oldModel, newModel, dfn, null);
    }

    public static <T1, T2> DiffResult diff(T1 oldModel, T2 newModel, DALEntityDefinition dfn, DiffHandler handler) {
        return diff(oldModel, newModel, dfn, handler, null, null);
    }

    public static <T1, T2> DiffResult diff(
            T1 oldModel, T2 newModel, DALEntityDefinition dfn, DiffHandler handler, List<String> fieldNames, List<String> ignoreFieldNames) {

        DiffBuilder builder = new DiffBuilder(oldModel, newModel, ToStringStyle.SHORT_PREFIX_STYLE);
        StandardEvaluationContext oldModelContext = new StandardEvaluationContext(oldModel);
        StandardEvaluationContext newModelContext = new StandardEvaluationContext(newModel);
        Object oldValue;
        Object newValue;
        Expression parseExpression;

        for(String cName : dfn.getAttrDefnNames()) {
            parseExpression = parser.parseExpression(cName);
            // Names starting with $ are skipped, as are those in ignoreFieldNames. The value type
            // is taken from the new model, and collection-typed values are left out of the diff.
            if (!cName.startsWith("$") && (ignoreFieldNames == null || !ignoreFieldNames.contains(cName))
                    && !(Collection.class.isAssignableFrom(parseExpression.getValueType(newModelContext)))) {

                oldValue = parseExpression.getValue(oldModelContext);
                newValue = parseExpression.getValue(newModelContext);
                // DiffBuilder records a Diff only when the two values are not equal, e.g. old name
                // "a" and new name "b" give one entry named "name".
                builder.append(cName, oldValue, newValue);
            }
        }

        if (fieldNames != null) {
            for(String cName : fieldNames) {
                parseExpression = parser.parseExpression(cName);
                // Extra names skip the $ and ignore filters and get only the collection check.
                if(!(Collection.class.isAssignableFrom(parseExpression.getValueType(newModelContext)))) {
                    oldValue = parseExpression.getValue(oldModelContext);
                    newValue = parseExpression.getValue(newModelContext);
                    builder.append(cName, oldValue, newValue);
                }
            }
        }
        if (handler != null) {
            handler.handle(builder, oldModel, newModel);
        }

        return builder.build();
    }

    /**
     * Because handle is itself generic, a lambda cannot implement it; use a class or a method
     * reference.
     */
    @FunctionalInterface
    public interface DiffHandler {
        <T1, T2> void handle(DiffBuilder builder, T1 oldModel, T2 newModel);
    }
}
