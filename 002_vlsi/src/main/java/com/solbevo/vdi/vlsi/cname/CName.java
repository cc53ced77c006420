package com.solbevo.vdi.vlsi.cname;

/**
 * The dotted property path of a binding type's member, such as "base.displayName", typed with the
 * member's value type. Filters, sorting and updates send the path as it is.
 */
public class CName<T>
{
    private final String cname;

    /**
     * The path is stored unchecked: null or empty stays as given, and toString returns the same.
     */
    public CName(final String cname)
    {
        this.cname = cname;
    }

    public String cname()
    {
        return cname;
    }

    @Override
    public String toString()
    {
        return cname;
    }
}
