/*
 * Stand-in for the host: a container (OU or CN container) of an AD domain and the containers
 * below it; the RDN is the container's DN relative to the domain ("OU=Desktops,OU=Sales"), blank
 * for the domain itself.
 */
package com.solbevo.vdi.adamwrapper.ad;

import java.util.ArrayList;
import java.util.List;

public class ADContainer {

    private final String relativeDistinguishedName;
    private final List<ADContainer> children = new ArrayList<>();

    public ADContainer(String relativeDistinguishedName) {
        this.relativeDistinguishedName = relativeDistinguishedName;
    }

    public String getRelativeDistinguishedName() {
        return relativeDistinguishedName;
    }

    public ADContainer[] getChildren() {
        return children.toArray(new ADContainer[0]);
    }

    void addChild(ADContainer child) {
        children.add(child);
    }
}
