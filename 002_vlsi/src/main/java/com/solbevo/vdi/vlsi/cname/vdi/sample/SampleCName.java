/*
 * Defines typed path names for the fields of the sample model types. The info class nests a base
 * name object under "base" and an extended-data name object under "extended". From its shared
 * unprefixed instance the paths therefore read "id", "base.a" and "extended.g". Each constructor
 * treats a null prefix as none and otherwise puts a dot between the prefix and each field name.
 */
package com.solbevo.vdi.vlsi.cname.vdi.sample;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SampleId;
import com.solbevo.vdi.vlsi.binding.vdi.sample.Sample;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

/**
 * Sample composite names for VLSI processing model classes
 *
 **/

public class SampleCName {

    public static class SampleBaseCName extends CName<Sample.SampleBase> {
        public final CName<Integer> a;

        public final CName<Integer> b;

        public final CName<String> c;

        public SampleBaseCName() {
            this(null);
        }

        @Deprecated
        public SampleBaseCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // A null prefix gives children named just "a", "b" and "c"; prefix "x" gives "x.a".
            String base = (prefix == null ? "" : prefix + '.');
            a = new CName<Integer>(base + "a");
            b = new CName<Integer>(base + "b");
            c = new CName<String>(base + "c");
        }
    }

    public static class SampleExtendedDataCName extends CName<Sample.SampleExtendedData> {
        public final CName<Calendar> d;

        public final CName<String> e;

        /**
         * The array types are kept in the type parameter, so these two paths are typed String[]
         * and int[] rather than element types.
         */
        public final CName<String[]> f;

        public final CName<int[]> g;

        public SampleExtendedDataCName() {
            this(null);
        }

        @Deprecated
        public SampleExtendedDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            d = new CName<Calendar>(base + "d");
            e = new CName<String>(base + "e");
            f = new CName<String[]>(base + "f");
            g = new CName<int[]>(base + "g");
        }
    }

    public static class SampleInfoCName extends CName<Sample.SampleInfo> {
        /**
         * Created with no prefix when the class initializes, building its nested base and extended
         * name objects at the same time.
         */
        public static final SampleInfoCName SAMPLE_INFO_CNAME = new SampleInfoCName();

        public final CName<SampleId> id;

        public final SampleBaseCName base;

        public final SampleExtendedDataCName extended;

        public SampleInfoCName() {
            this(null);
        }

        @Deprecated
        public SampleInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            id = new CName<SampleId>(base + "id");
            // The local string base hides the field of the same name here, so the field has to be
            // written with this; the local still supplies the prefix text, e.g. prefix "s" gives
            // "s.base.c".
            this.base = new SampleBaseCName(base + "base");
            extended = new SampleExtendedDataCName(base + "extended");
        }
    }

}
