// Stand-in for the host's key vault (the machine's certificate stores). Stores are held in
// memory for the life of the process; the machine store "MY" starts with a self-signed
// certificate named "vdm" for this host, as an installed server has.
package com.solbevo.vdi.orchestratorj.keyvault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;

public class NativeKeyVault extends KeyVault {

   public static final String MACHINE_STORE = "MY";
   public static final String TRUSTED_ROOT_STORE = "Solbevo Horizon Trusted Roots";
   private static final String MACHINE_FRIENDLY_NAME = "vdm";
   private static final Pattern PEM_KEY = Pattern.compile(
         "-----BEGIN (?:RSA |EC )?PRIVATE KEY-----([A-Za-z0-9+/=\\s]+)-----END (?:RSA |EC )?PRIVATE KEY-----");

   private static final Map<String, List<Entry>> STORES = new ConcurrentHashMap<>();
   /** Key pairs of certificate requests made here, waiting for their signed certificate. */
   private static final List<KeyPair> PENDING = new CopyOnWriteArrayList<>();

   public NativeKeyVault() {
      synchronized (STORES) {
         if (!STORES.containsKey(MACHINE_STORE)) {
            List<Entry> machine = store(MACHINE_STORE);
            try {
               KeyPair kp = newKeyPair(2048);
               String host = InetAddress.getLocalHost().getCanonicalHostName();
               machine.add(new Entry(new X509Certificate[] { selfSigned(kp, "CN=" + host + ", OU=Horizon, O=Solbevo", host) },
                     kp.getPrivate(), MACHINE_FRIENDLY_NAME));
            } catch (Exception e) {
               throw new IllegalStateException("Cannot make the machine certificate", e);
            }
         }
      }
   }

   static List<TrustedRootCertificateInfo> trustedRoots() {
      List<TrustedRootCertificateInfo> roots = new ArrayList<>();
      for (Entry e : store(TRUSTED_ROOT_STORE)) {
         roots.add(new TrustedRootCertificateInfo(e.getCertificate(), e.getFriendlyName()));
      }
      return roots;
   }

   private static List<Entry> store(String name) {
      return STORES.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
   }

   /** The entries of a store, machine store when null. */
   public List<Entry> getCertificates(String store) {
      return new ArrayList<>(store(store == null ? MACHINE_STORE : store));
   }

   /**
    * @param friendlyName name to give the imported end entity (or each root); null keeps none
    * @param store        target store; null means the trusted roots for the "root" usage, else the machine store
    * @param replaceName  an entry of the store holding this friendly name gives it up (the name moves to the import)
    * @param ekus         the usages the certificate is imported for
    * @return the number of certificates stored
    */
   public int importEncodedCertificates(byte[] data, String friendlyName, char[] password, String store,
         CertificateFileFormat format, String replaceName, String[] ekus) throws KeyVaultException {
      boolean roots = store == null ? ekus != null && Arrays.asList(ekus).contains("root") : TRUSTED_ROOT_STORE.equals(store);
      String target = store != null ? store : roots ? TRUSTED_ROOT_STORE : MACHINE_STORE;
      if (data == null || data.length == 0) {
         throw new KeyVaultException("No certificate data");
      }
      X509Certificate[] chain;
      PrivateKey key = null;
      try {
         if (format == CertificateFileFormat.pfx) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(data), password == null ? new char[0] : password);
            List<X509Certificate> certs = new ArrayList<>();
            for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements();) {
               String alias = aliases.nextElement();
               if (ks.isKeyEntry(alias) && key == null) {
                  key = (PrivateKey) ks.getKey(alias, password == null ? new char[0] : password);
                  for (Certificate c : ks.getCertificateChain(alias)) {
                     certs.add((X509Certificate) c);
                  }
               } else if (ks.getCertificate(alias) != null && !certs.contains(ks.getCertificate(alias))) {
                  certs.add((X509Certificate) ks.getCertificate(alias));
               }
            }
            chain = certs.toArray(new X509Certificate[0]);
         } else {
            byte[] certData = data;
            Matcher m = PEM_KEY.matcher(new String(data, java.nio.charset.StandardCharsets.US_ASCII));
            if (m.find()) {
               key = readKey(Base64.getMimeDecoder().decode(m.group(1).trim()));
               // the certificate reader takes certificate blocks only
               certData = m.replaceAll("").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            }
            Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509")
                  .generateCertificates(new ByteArrayInputStream(certData));
            chain = certs.toArray(new X509Certificate[0]);
         }
      } catch (Exception e) {
         throw new KeyVaultException("Cannot read the certificate data: " + e.getMessage(), e);
      }
      if (chain.length == 0) {
         throw new KeyVaultException("No certificate in the data");
      }
      if (key == null && !roots) {
         for (KeyPair kp : PENDING) {
            if (kp.getPublic().equals(chain[0].getPublicKey())) {
               key = kp.getPrivate();
               PENDING.remove(kp);
            }
         }
      }
      List<Entry> entries = store(target);
      if (replaceName != null) {
         for (Entry e : entries) {
            if (replaceName.equalsIgnoreCase(e.getFriendlyName())) {
               e.setFriendlyName(null);
            }
         }
      }
      if (roots) {
         for (X509Certificate c : chain) {
            entries.removeIf(e -> e.getCertificate().equals(c));
            entries.add(new Entry(new X509Certificate[] { c }, null, friendlyName));
         }
         return chain.length;
      }
      entries.removeIf(e -> e.getCertificate().equals(chain[0]));
      entries.add(new Entry(chain, key, friendlyName));
      return chain.length;
   }

   public TrustedRootCertificateInfo[] getTrustedRootCertificates(String friendlyName, boolean includeUnnamed)
         throws KeyVaultException {
      return trustedRoots().stream()
            .filter(r -> friendlyName == null ? includeUnnamed || r.getFriendlyName() != null
                  : friendlyName.equalsIgnoreCase(r.getFriendlyName()))
            .toArray(TrustedRootCertificateInfo[]::new);
   }

   public void removeCertificate(X509Certificate cert, String store) throws KeyVaultException {
      if (!store(store == null ? MACHINE_STORE : store).removeIf(e -> e.getCertificate().equals(cert))) {
         throw new KeyVaultException("Certificate not found in store " + store);
      }
   }

   /** Makes a new key pair held here and returns a PEM certificate request for it. */
   public String generateCSR(String subjectDn, int keySize, List<String> dnsNames) throws KeyVaultException {
      try {
         KeyPair kp = newKeyPair(keySize);
         JcaPKCS10CertificationRequestBuilder b = new JcaPKCS10CertificationRequestBuilder(new X500Principal(subjectDn),
               kp.getPublic());
         if (dnsNames != null && !dnsNames.isEmpty()) {
            ExtensionsGenerator ext = new ExtensionsGenerator();
            ext.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(
                  dnsNames.stream().map(n -> new GeneralName(GeneralName.dNSName, n)).toArray(GeneralName[]::new)));
            b.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, ext.generate());
         }
         PKCS10CertificationRequest csr = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()));
         PENDING.add(kp);
         StringWriter w = new StringWriter();
         try (JcaPEMWriter pem = new JcaPEMWriter(w)) {
            pem.writeObject(csr);
         }
         return w.toString();
      } catch (Exception e) {
         throw new KeyVaultException("Cannot make the certificate request: " + e.getMessage(), e);
      }
   }

   /** The entry's chain in the given format; PFX also holds the private key, under the password. */
   public byte[] exportCertificate(Entry entry, CertificateFileFormat format, char[] password) throws KeyVaultException {
      try {
         if (format == CertificateFileFormat.pfx) {
            if (entry.getPrivateKey() == null) {
               throw new KeyVaultException("The certificate has no private key to export");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("cert", entry.getPrivateKey(), password, entry.getChain());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ks.store(out, password);
            return out.toByteArray();
         }
         StringWriter w = new StringWriter();
         try (JcaPEMWriter pem = new JcaPEMWriter(w)) {
            for (X509Certificate c : entry.getChain()) {
               pem.writeObject(c);
            }
         }
         return w.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
      } catch (KeyVaultException e) {
         throw e;
      } catch (Exception e) {
         throw new KeyVaultException("Cannot export the certificate: " + e.getMessage(), e);
      }
   }

   private static PrivateKey readKey(byte[] pkcs8) throws Exception {
      for (String alg : new String[] { "RSA", "EC" }) {
         try {
            return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
         } catch (java.security.spec.InvalidKeySpecException e) {
            // try the next algorithm
         }
      }
      throw new KeyVaultException("Unsupported private key");
   }

   private static KeyPair newKeyPair(int size) throws Exception {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(size <= 0 ? 2048 : size);
      return g.generateKeyPair();
   }

   private static X509Certificate selfSigned(KeyPair kp, String dn, String dnsName) throws Exception {
      X500Principal subject = new X500Principal(dn);
      long now = System.currentTimeMillis();
      JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(subject, new BigInteger(64, new SecureRandom()),
            new Date(now - 60_000L), new Date(now + 365L * 24 * 3600 * 1000), subject, kp.getPublic());
      b.addExtension(Extension.subjectAlternativeName, false,
            new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
      return new JcaX509CertificateConverter()
            .getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
   }
}
