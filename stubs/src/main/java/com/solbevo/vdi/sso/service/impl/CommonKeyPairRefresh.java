/*
 * Stand-in for the host's key pair refresh task: once started, makes a new key pair for the
 * configuration's store at each refresh interval, until stopped.
 */
package com.solbevo.vdi.sso.service.impl;

import com.solbevo.vdi.sso.service.KeyPairRefresh;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CommonKeyPairRefresh implements KeyPairRefresh {

    private final CommonJwtConfig config;
    private ScheduledExecutorService executor;

    public CommonKeyPairRefresh(String computerName, CommonJwtConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void rekeyStart() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "key-pair-refresh-" + config.getKeyVaultName());
                t.setDaemon(true);
                return t;
            });
            long interval = config.getKeyRefreshIntervalInMin();
            executor.scheduleAtFixedRate(this::rekey, interval, interval, TimeUnit.MINUTES);
        }
    }

    private void rekey() {
        KeyPairStore.get(config.getKeyVaultName()).rekey();
    }

    @Override
    public synchronized void rekeyStop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
