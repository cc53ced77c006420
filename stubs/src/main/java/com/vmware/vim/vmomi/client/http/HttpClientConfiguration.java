/*
 * Stand-in for the host's binding runtime: the configuration a client is created with.
 */
package com.vmware.vim.vmomi.client.http;

import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;
import com.vmware.vim.vmomi.client.ext.RequestRetryCallback;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;

/**
 * Each setter only stores its value, and this stub has no getters; the stub Client never reads a
 * configuration, unlike the library, whose client uses these settings.
 */
public class HttpClientConfiguration {
   private HttpConfiguration httpConfiguration;
   private ResultInterceptor resultInterceptor;
   private InvocationInterceptor invocationInterceptor;
   private RequestRetryCallback requestRetryCallback;

   public static final class Factory {
      private Factory() {
      }

      public static HttpClientConfiguration newInstance() {
         return new HttpClientConfiguration();
      }
   }

   public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
      this.httpConfiguration = httpConfiguration;
   }

   public void setResultInterceptor(ResultInterceptor resultInterceptor) {
      this.resultInterceptor = resultInterceptor;
   }

   public void setInvocationInterceptor(InvocationInterceptor invocationInterceptor) {
      this.invocationInterceptor = invocationInterceptor;
   }

   public void setRequestRetryCallback(RequestRetryCallback requestRetryCallback) {
      this.requestRetryCallback = requestRetryCallback;
   }
}
