/*
 * Stand-in for the host: the host keeps its configuration and inventory in an LDAP directory.
 * This starts UnboundID's in-memory directory once, on 127.0.0.1, with schema checking off,
 * and seeds it from every LDIF file under seed/ on the classpath (sorted by name, one file per part).
 * It holds the local partition, the global partition and the AD domain. Each change made over LDAP
 * is announced to the configuration change listeners (TomcatWorkItem) as the host does.
 * The port comes from the system property vdi.directory.port (0, the default, takes a free one).
 */
package com.solbevo.vdi.ldapcontextpool;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.linkedmode.ldap.RemotePod;
import com.solbevo.vdi.mfwj.MessageHandler;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import net.propero.workspace.windowsinfrastructure.tomcatservice.TomcatWorkItem;

public final class DirectoryServer {

    public static final String LOCAL_BASE_DN = "DC=vdi,DC=horizon,DC=internal";
    public static final String GLOBAL_BASE_DN = "DC=vdiglobal,DC=horizon,DC=internal";
    public static final String AD_BASE_DN = "DC=example,DC=com";
    public static final String AD_DNS_NAME = "example.com";
    public static final String AD_NETBIOS_NAME = "EXAMPLE";

    /** Attributes that JNDI must hand over as byte[] rather than String. */
    public static final String BINARY_ATTRIBUTES = "objectGUID objectSid pae-IconData userCertificate";

    private static InMemoryDirectoryServer server;

    private DirectoryServer() {
    }

    /** The running directory, started and seeded on first use. */
    public static synchronized InMemoryDirectoryServer get() {
        if (server == null) {
            try {
                server = start();
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the directory stand-in", e);
            }
        }
        return server;
    }

    public static int port() {
        return get().getListenPort();
    }

    public static String url() {
        return "ldap://127.0.0.1:" + port();
    }

    /** A new JNDI context on the directory, bound as the directory's administrator. */
    public static LdapContext newContext() throws NamingException {
        return LdapContextManager.newContext("");
    }

    /** The 16-byte objectGUID that a seeded entry without one gets: the same for the same DN. */
    public static byte[] guidFor(String dn) {
        return ObjectGuidTransform.toBytes(UUID.nameUUIDFromBytes(dn.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString());
    }

    private static InMemoryDirectoryServer start() throws Exception {
        InMemoryDirectoryServerConfig config =
                new InMemoryDirectoryServerConfig(LOCAL_BASE_DN, GLOBAL_BASE_DN, AD_BASE_DN);
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=Directory Manager", "directory");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
                InetAddress.getLoopbackAddress(), Integer.getInteger("vdi.directory.port", 0), null));
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            @Override
            public void processAddRequest(InMemoryInterceptedAddRequest request) {
                if (!request.getRequest().hasAttribute("objectGUID")) {
                    AddRequest add = request.getRequest().duplicate();
                    add.addAttribute("objectGUID", ObjectGuidTransform.toBytes(UUID.randomUUID().toString()));
                    request.setRequest(add);
                }
            }

            @Override
            public void processAddResult(InMemoryInterceptedAddResult result) {
                changed(result.getResult(), result.getRequest().getDN());
            }

            @Override
            public void processModifyResult(InMemoryInterceptedModifyResult result) {
                changed(result.getResult(), result.getRequest().getDN());
            }

            @Override
            public void processDeleteResult(InMemoryInterceptedDeleteResult result) {
                changed(result.getResult(), result.getRequest().getDN());
            }
        });
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        for (String name : seedFiles()) {
            try (InputStream in = DirectoryServer.class.getClassLoader().getResourceAsStream(name);
                 LDIFReader reader = new LDIFReader(in)) {
                Entry entry;
                while ((entry = reader.readEntry()) != null) {
                    if (!entry.hasAttribute("objectGUID")) {
                        entry.addAttribute("objectGUID", guidFor(entry.getDN()));
                    }
                    ds.addEntries(entry);
                }
            }
        }
        ds.startListening();
        // the pod's partition manager answers on the message framework beside its directory
        MessageHandler.register("AdamPartitionManager", RemotePod::handle);
        return ds;
    }

    /**
     * Tells the configuration change listeners of a changed entry, as the host does: the category
     * is the name of the topmost OU of the entry below its partition (e.g. "Properties").
     */
    private static void changed(LDAPResult result, String dn) {
        if (result.getResultCode() != ResultCode.SUCCESS) {
            return;
        }
        try {
            RDN[] rdns = new DN(dn).getRDNs();
            for (int i = rdns.length - 1; i >= 0; i--) {
                if (rdns[i].hasAttribute("ou")) {
                    TomcatWorkItem.notifyClients(rdns[i].getAttributeValues()[0], dn, 100);
                    return;
                }
            }
        } catch (LDAPException e) {
            // not a DN: nothing to tell
        }
    }

    /** The names of the LDIF resources under seed/, in a directory or a jar, sorted. */
    private static List<String> seedFiles() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = DirectoryServer.class.getClassLoader().getResources("seed");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                String[] files = new File(root.toURI()).list();
                for (String f : files == null ? new String[0] : files) {
                    if (f.endsWith(".ldif")) {
                        names.add("seed/" + f);
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    String prefix = connection.getEntryName() + "/";
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(prefix) && n.endsWith(".ldif") && n.indexOf('/', prefix.length()) < 0) {
                            names.add("seed/" + n.substring(prefix.length()));
                        }
                    }
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
