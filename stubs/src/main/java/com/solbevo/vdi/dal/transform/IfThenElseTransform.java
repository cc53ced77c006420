/*
 * Stand-in for the host's data access layer (DAL): one of two values (or attributes), chosen by a
 * condition: a condition attribute (of type C) equals a value or a second attribute, or a boolean
 * attribute is true. Setting it writes the chosen attribute.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALObjectStore;

import java.util.Objects;
import java.util.function.Predicate;

public class IfThenElseTransform<C, T> implements AttrTransform<T> {

    private final Predicate<DALObjectStore.DALPartialObject> condition;
    private final AttrDefn<T> thenAttr;
    private final AttrDefn<T> elseAttr;
    private final T thenValue;
    private final T elseValue;

    public IfThenElseTransform(AttrDefn<C> conditionAttr, C value, AttrDefn<T> thenAttr, AttrDefn<T> elseAttr) {
        this(po -> same(po.get(conditionAttr), value), thenAttr, elseAttr, null, null);
    }

    public IfThenElseTransform(AttrDefn<C> conditionAttr, C value, T thenValue, T elseValue) {
        this(po -> same(po.get(conditionAttr), value), null, null, thenValue, elseValue);
    }

    public IfThenElseTransform(AttrDefn<C> conditionAttr, AttrDefn<C> otherAttr, AttrDefn<T> thenAttr, AttrDefn<T> elseAttr) {
        this(po -> same(po.get(conditionAttr), po.get(otherAttr)), thenAttr, elseAttr, null, null);
    }

    public IfThenElseTransform(AttrDefn<C> conditionAttr, AttrDefn<C> otherAttr, T thenValue, T elseValue) {
        this(po -> same(po.get(conditionAttr), po.get(otherAttr)), null, null, thenValue, elseValue);
    }

    public IfThenElseTransform(AttrDefn<Boolean> conditionAttr, AttrDefn<T> thenAttr, AttrDefn<T> elseAttr) {
        this(po -> Boolean.TRUE.equals(po.get(conditionAttr)), thenAttr, elseAttr, null, null);
    }

    public IfThenElseTransform(AttrDefn<Boolean> conditionAttr, T thenValue, T elseValue) {
        this(po -> Boolean.TRUE.equals(po.get(conditionAttr)), null, null, thenValue, elseValue);
    }

    private IfThenElseTransform(Predicate<DALObjectStore.DALPartialObject> condition, AttrDefn<T> thenAttr,
            AttrDefn<T> elseAttr, T thenValue, T elseValue) {
        this.condition = condition;
        this.thenAttr = thenAttr;
        this.elseAttr = elseAttr;
        this.thenValue = thenValue;
        this.elseValue = elseValue;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            return x.longValue() == y.longValue();
        }
        return Objects.equals(a, b);
    }

    @Override
    public T get(DALObjectStore.DALPartialObject po) {
        boolean chosen = condition.test(po);
        if (thenAttr != null) {
            return po.get(chosen ? thenAttr : elseAttr);
        }
        return chosen ? thenValue : elseValue;
    }

    @Override
    public void set(DALObjectStore.DALPartialObject po, T value) {
        if (thenAttr != null) {
            po.set(condition.test(po) ? thenAttr : elseAttr, value);
        }
    }
}
