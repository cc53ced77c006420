/*
 * Builds dot-separated property paths for view composer domain administrator types, all of them
 * marked deprecated. The spec and info classes each embed the shared credential base under "base".
 * With no prefix the password path is "base.password", and with prefix "s" it is
 * "s.base.password". The info class also exposes one static instance built with no prefix.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.viewcomposer;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ViewComposerDomainAdministratorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.utils.viewcomposer.ViewComposerDomainAdministrator;
import com.solbevo.vdi.vlsi.cname.CName;

@Deprecated
public class ViewComposerDomainAdministratorCName
{
    /**
     * Holds domain, user name and password paths; the password path is typed as SecureString
     * rather than String.
     */
    @Deprecated
    public static class DomainAdministratorBaseCName extends CName<ViewComposerDomainAdministrator.DomainAdministratorBase>
    {
        public final CName<String> domain;
        public final CName<String> userName;
        public final CName<SecureString> password;

        public DomainAdministratorBaseCName()
        {
            this(null);
        }

        @Deprecated
        public DomainAdministratorBaseCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.domain = new CName<>(p + "domain");
            this.userName = new CName<>(p + "userName");
            this.password = new CName<>(p + "password");
        }
    }

    @Deprecated
    public static class ViewComposerDomainAdministratorSpecCName extends CName<ViewComposerDomainAdministrator.ViewComposerDomainAdministratorSpec>
    {
        public final CName<VirtualCenterId> virtualCenter;
        public final DomainAdministratorBaseCName base;

        public ViewComposerDomainAdministratorSpecCName()
        {
            this(null);
        }

        @Deprecated
        public ViewComposerDomainAdministratorSpecCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.virtualCenter = new CName<>(p + "virtualCenter");
            // The base paths take the spec prefix plus "base", keeping them one level apart from
            // the sibling virtualCenter path.
            this.base = new DomainAdministratorBaseCName(p + "base");
        }
    }

    @Deprecated
    public static class ViewComposerDomainAdministratorInfoCName extends CName<ViewComposerDomainAdministrator.ViewComposerDomainAdministratorInfo>
    {
        /**
         * Created during class initialization through the no-arg constructor, so its paths are
         * unprefixed; callers can reuse this one instance instead of constructing their own.
         */
        public static final ViewComposerDomainAdministratorInfoCName VIEW_COMPOSER_DOMAIN_ADMINISTRATOR_INFO_CNAME = new ViewComposerDomainAdministratorInfoCName();
        public final CName<ViewComposerDomainAdministratorId> id;
        public final DomainAdministratorBaseCName base;

        public ViewComposerDomainAdministratorInfoCName()
        {
            this(null);
        }

        @Deprecated
        public ViewComposerDomainAdministratorInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.id = new CName<>(p + "id");
            this.base = new DomainAdministratorBaseCName(p + "base");
        }
    }
}
