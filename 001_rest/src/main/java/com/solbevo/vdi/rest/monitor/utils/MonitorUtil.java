/*
 * Static factories that build AttrDefn instances from a display name, a tracker attribute name (a
 * String or an enum's toString) and a transform; the variants without a name derive one by
 * prefixing the tracker attribute name with "$".
 */
package com.solbevo.vdi.rest.monitor.utils;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;

public class MonitorUtil {
	
	/**
	 * Throws so the class cannot be instantiated, even through reflection.
	 */
	private MonitorUtil() {
		throw new IllegalStateException("Monitor Util class");
	}
	
    
    public static <T> AttrDefn<T> createHealthAttrDefn(String name, String trackerAttrName, TrackerAttrTransform<T> transform) {
        return new AttrDefn<>(name, trackerAttrName, transform);
    }
    
    public static <T> AttrDefn<T> createHealthAttrDefn(String name, Enum<?> trackerAttrName, TrackerAttrTransform<T> transform) {
        return new AttrDefn<>(name, trackerAttrName.toString(), transform);
    }
    
    /**
     * The name is the tracker attribute name with "$" in front, so "cpu" yields name "$cpu" and
     * tracker attribute name "cpu".
     */
    public static <T> AttrDefn<T> createHealthAttrDefn(String trackerAttrName, TrackerAttrTransform<T> transform) {
        return new AttrDefn<>("$" + trackerAttrName, trackerAttrName, transform);
    }
    
    public static <T> AttrDefn<T> createHealthAttrDefn(Enum<?> trackerAttrName, TrackerAttrTransform<T> transform) {
        return createHealthAttrDefn(trackerAttrName.toString(), transform);
    }
    
    /**
     * Takes a plain AttrTransform and passes no tracker attribute name.
     */
    public static <T> AttrDefn<T> createHealthAttrDefn(String name, AttrTransform<T> transform) {
        return new AttrDefn<>(name, transform);
    }	

}
