/*
 * Captures the Spring ApplicationContext when Spring calls setApplicationContext on this component
 * and exposes it through a static getter, letting code outside Spring beans look beans up. The
 * context sits in a private static holder instance, so getApplicationContext returns null until
 * this component has been initialised.
 */
package com.solbevo.vdi.rest.common.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ApplicationContextProvider implements ApplicationContextAware
{

    public static ApplicationContext getApplicationContext()
    {
        return ApplicationContextHolder.CONTEXT_HOLDER.getContext();
    }

    public void setApplicationContext(ApplicationContext context) 
    {
        ApplicationContextHolder.CONTEXT_HOLDER.setContext(context);
    }
    
    private static final class ApplicationContextHolder
    {
        private ApplicationContext context;
        private static final ApplicationContextHolder CONTEXT_HOLDER = new ApplicationContextHolder();

        private void setContext(ApplicationContext context)
        {
            this.context = context;
        }

        private ApplicationContext getContext()
        {
            return this.context;
        }
    }
}
