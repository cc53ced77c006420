/*
 * Stand-in for the host: one object of the stand-in vCenter's inventory (folder, datacenter,
 * cluster, host, resource pool, datastore, datastore cluster, network, virtual machine), as read
 * from the inventory seed: type, moid, name, parent, children and its other properties.
 */
package com.solbevo.vdi.vcwrapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vim25hic.ManagedObjectReference;

import java.util.ArrayList;
import java.util.List;

public class VcObject {
    private final String type;
    private final String moid;
    private final String name;
    private final VcObject parent;
    private final JsonNode props;
    private final List<VcObject> children = new ArrayList<>();

    VcObject(String type, String moid, String name, VcObject parent, JsonNode props) {
        this.type = type;
        this.moid = moid;
        this.name = name;
        this.parent = parent;
        this.props = props;
    }

    public String getType() {
        return type;
    }

    public String getMoid() {
        return moid;
    }

    public String getName() {
        return name;
    }

    public VcObject getParent() {
        return parent;
    }

    public List<VcObject> getChildren() {
        return children;
    }

    public ManagedObjectReference getMor() {
        return new ManagedObjectReference(type, moid);
    }

    /** The inventory path, e.g. /DC1/host/Cluster1; the root folder's path is empty. */
    public String getPath() {
        return parent == null ? "" : parent.getPath() + "/" + name;
    }

    public boolean is(String... types) {
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public String str(String key) {
        JsonNode value = props.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }

    public long num(String key) {
        JsonNode value = props.get(key);
        return value == null ? 0 : value.asLong();
    }

    public boolean flag(String key) {
        JsonNode value = props.get(key);
        return value != null && value.asBoolean();
    }

    /** All properties of the object as the seed gives them. */
    public JsonNode json() {
        return props;
    }

    public JsonNode node(String key) {
        return props.get(key);
    }

    public List<String> list(String key) {
        List<String> values = new ArrayList<>();
        JsonNode value = props.get(key);
        if (value != null) {
            value.forEach(v -> values.add(v.asText()));
        }
        return values;
    }

    /** The nearest ancestor (or this object) of one of the given types. */
    public VcObject ancestor(String... types) {
        VcObject o = this;
        while (o != null && !o.is(types)) {
            o = o.parent;
        }
        return o;
    }

    /** This object and all objects below it, depth first. */
    public List<VcObject> descendants() {
        List<VcObject> all = new ArrayList<>();
        all.add(this);
        for (VcObject child : children) {
            all.addAll(child.descendants());
        }
        return all;
    }
}
