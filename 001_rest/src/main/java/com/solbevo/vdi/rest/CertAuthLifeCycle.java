/*
 * Starts a key pair refresh task after the Spring Boot application has started and stops it when
 * the context shuts down. The refresher is built in run from the computer name and the injected
 * JWT config; destroy then reaches it through the shared field.
 */
package com.solbevo.vdi.rest;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.sso.service.KeyPairRefresh;
import com.solbevo.vdi.sso.service.impl.CommonJwtConfig;
import com.solbevo.vdi.sso.service.impl.CommonJwtUtil;
import com.solbevo.vdi.sso.service.impl.CommonKeyPairRefresh;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class CertAuthLifeCycle implements CommandLineRunner, DisposableBean {

    private static final Logger log = Logger.getLogger(CertAuthLifeCycle.class);


    @Autowired
    private CommonJwtConfig commonJwtConfig;


    private KeyPairRefresh keyPairRefresh;


    @Override
    public void run(String... args) throws Exception {
        // Built here rather than in a constructor because the injected config is only set once the
        // bean is fully wired.
        this.keyPairRefresh = new CommonKeyPairRefresh(CommonJwtUtil.getComputerName(), commonJwtConfig);
        log.info("starting Rest auth key pair refresh task");
        // rekeyStart runs on its own named thread, so run returns without waiting for it.
        new Thread("CertAuthLifeCycle") {
            @Override
            public void run() {
                keyPairRefresh.rekeyStart();
            }
        }.start();
    }

    @Override
    public void destroy() throws Exception {
        // The field is still null if the context closes before run was called.
        if (this.keyPairRefresh != null) {
            log.info("Stopping Rest auth key pair refresh task");
            this.keyPairRefresh.rekeyStop();
        }
    }
}
