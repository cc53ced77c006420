/*
 * Creates an empty application pool info object of the exact class requested. It covers the base
 * class and versions 2 through 12 by comparing the Class against each known type and calling that
 * type's no-argument constructor.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfo;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV9;

/**
 * Static-only holder; the private constructor throws, so even a reflective call fails.
 */
public class ApplicationPoolInfoFactory {
    private ApplicationPoolInfoFactory() {
        throw new IllegalStateException("Class not meant to be instantiated");
    }

    /**
     * Matching is by class identity, so a subclass or any unlisted ApplicationPoolInfo type gets
     * null, not an instance, and callers must handle that. The unchecked casts hold because each
     * branch constructs exactly the class it matched.
     */
    public static <T extends ApplicationPoolInfo> T createInstance(Class<T> clazz) {
        if (clazz == ApplicationPoolInfo.class) {
            return (T) new ApplicationPoolInfo();
        } else if (clazz == ApplicationPoolInfoV2.class) {
            return (T) new ApplicationPoolInfoV2();
        } else if (clazz == ApplicationPoolInfoV3.class) {
            return (T) new ApplicationPoolInfoV3();
        } else if (clazz == ApplicationPoolInfoV4.class) {
            return (T) new ApplicationPoolInfoV4();
        } else if (clazz == ApplicationPoolInfoV5.class) {
            return (T) new ApplicationPoolInfoV5();
        } else if (clazz == ApplicationPoolInfoV6.class) {
            return (T) new ApplicationPoolInfoV6();
        } else if (clazz == ApplicationPoolInfoV7.class) {
            return (T) new ApplicationPoolInfoV7();
        } else if (clazz == ApplicationPoolInfoV8.class) {
            return (T) new ApplicationPoolInfoV8();
        } else if (clazz == ApplicationPoolInfoV9.class) {
            return (T) new ApplicationPoolInfoV9();
        } else if (clazz == ApplicationPoolInfoV10.class) {
            return (T) new ApplicationPoolInfoV10();
        } else if (clazz == ApplicationPoolInfoV11.class) {
            return (T) new ApplicationPoolInfoV11();
        } else if (clazz == ApplicationPoolInfoV12.class) {
            return (T) new ApplicationPoolInfoV12();
        } else {
            // An unsupported class gives null rather than an exception.
            return null;
        }
    }
}
