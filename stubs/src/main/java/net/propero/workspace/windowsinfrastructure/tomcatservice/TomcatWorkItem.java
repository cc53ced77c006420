/*
 * Stand-in for the host's web service work item: keeps the registered configuration change
 * listeners and tells each of them of a change, on a thread of its own.
 */
package net.propero.workspace.windowsinfrastructure.tomcatservice;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TomcatWorkItem {

    private static final Logger LOG = Logger.getLogger(TomcatWorkItem.class);
    private static final List<IReconfigureNotification> CLIENTS = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService NOTIFIER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "reconfigure-notifier");
        t.setDaemon(true);
        return t;
    });

    private TomcatWorkItem() {
    }

    public static void AddClient(IReconfigureNotification client) {
        CLIENTS.add(client);
    }

    /** Tells every client of a change of the category (e.g. "Properties") at the target DN, after the delay. */
    public static void notifyClients(String category, String target, long delayMillis) {
        PropertyBag parameters = new PropertyBag().add("Category", category).add("Target", target);
        NOTIFIER.schedule(() -> {
            for (IReconfigureNotification client : CLIENTS) {
                try {
                    client.onReconfigure("Reconfigure", parameters);
                } catch (RuntimeException e) {
                    LOG.warn("configuration change listener failed", e);
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
