/*
 * Stand-in for the host: opens sessions with vCenter servers. Only the stand-in servers of the
 * inventory seed answer; a wrong user or password fails as vCenter's login does (the cause is
 * InvalidLoginFaultMsg), an unknown server as an unreachable host.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vim25hic.InvalidLoginFaultMsg;

import java.net.UnknownHostException;

public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    private static VcInventory server(String serverName, int port) throws VCServerException {
        VcInventory inventory = VcInventory.forServer(serverName);
        if (inventory == null || inventory.getPort() != port) {
            throw new VCServerException("cannot reach " + serverName + ":" + port, new UnknownHostException(serverName));
        }
        return inventory;
    }

    public Connection4 getConnection4(String userName, DestroyableString password, String serverName, int port,
            Boolean wildcardSupported) throws VCServerException {
        VcInventory inventory = server(serverName, port);
        if (userName == null || !userName.equalsIgnoreCase(inventory.getUserName())
                || !Connection4.passwordMatches(inventory, password == null ? null : password.toCharArray())) {
            throw new VCServerException("login refused", new InvalidLoginFaultMsg("Cannot complete login due to an incorrect user name or password."));
        }
        return new Connection4(inventory);
    }

    public Connection4 getConnection(String userName, DestroyableString password, String serverName, int port,
            boolean useSsl) throws VCServerException {
        return getConnection4(userName, password, serverName, port, Boolean.TRUE);
    }

    /** Succeeds when a server answers on that name and port (the stand-in's certificates are trusted). */
    public void validateSSLConnection(String serverName, int port) throws VCServerException {
        server(serverName, port);
    }
}
