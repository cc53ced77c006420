/*
 * Works on a NativeKeyVault passed in by the caller; only prepareCertificateInfoFromCache creates
 * its own. Listing walks every usage except ROOT, keeps the entries of that usage's store that
 * belong to it, and maps them through toInfo. The list methods then filter and sort by the current
 * request's query context. A certificate's id is a name-based UUID of its Base64 encoding, which
 * recover and delete match through findById. Deleting without the permanent flag, and recovering,
 * only flip the entry's archive flag. Import and delete send events, and packed passwords are
 * decrypted through KeyAgreementService before use.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVault;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultCertificateException;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;
import com.solbevo.vdi.orchestratorj.keyvault.NativeKeyVault;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CertificateUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateUsage;
import com.solbevo.vdi.rest.config.model.CertificateIdentificationSpec;
import com.solbevo.vdi.rest.config.model.CertificateInfo;
import com.solbevo.vdi.rest.config.model.CertificateInfoV2;
import com.solbevo.vdi.rest.config.model.CertificateInfoV3;
import com.solbevo.vdi.rest.config.model.CertificateSpec;
import com.solbevo.vdi.rest.config.model.CertificateSpecV2;
import com.solbevo.vdi.rest.config.model.CsrGenerateResponseInfo;
import com.solbevo.vdi.rest.config.model.CsrSpec;
import com.solbevo.vdi.rest.config.model.ExportCertificateSpec;
import com.solbevo.vdi.rest.config.model.ExportCertificateSpecV2;
import com.solbevo.vdi.rest.config.model.ExportedCertificate;
import com.solbevo.vdi.servercommon.certificate.CertificateHealth;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Lists, imports, exports, archives and recovers the SSL certificates of this connection server,
 * kept in the key vault: a certificate belongs to a usage by its store and friendly name, and the
 * one holding the usage's friendly name is the one in use.
 */
@Component
public class CertificateHelper<T extends CertificateInfo> {
    private static final Logger LOGGER = Logger.getLogger(CertificateHelper.class);
    /**
     * Passed as the key size to every CSR generation.
     */
    private static final int CSR_KEY_SIZE = 2048;

    private final KeyAgreementService keyAgreementService;
    private final RestEventLogger restEventLogger;
    private final FilterHelper<CertificateInfo> filterHelper;
    private final SortingHelper<CertificateInfo> sortingHelper;

    @Autowired
    public CertificateHelper(DefaultDALContext defaultDALContext, KeyAgreementService keyAgreementService,
            RestEventLogger restEventLogger, FilterHelper filterHelper, SortingHelper sortingHelper) {
        this.keyAgreementService = keyAgreementService;
        this.restEventLogger = restEventLogger;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    public List<CertificateInfo> prepareCertificateInfoFromCache() {
        // Builds plain CertificateInfo models, leaves archived entries out, and reads from a key
        // vault created here, not one given by the caller.
        return filterAndSort(collect(new NativeKeyVault(), CertificateInfo::new, false));
    }

    public List<T> listCertificateInfoV2(NativeKeyVault keyVault) {
        // Archived entries are included. The elements are always CertificateInfoV2, and the cast
        // to List<T> is unchecked, so the caller's T must be a type those elements fit.
        return (List<T>) filterAndSort(collect(keyVault, CertificateInfoV2::new, true));
    }

    public List<CertificateInfoV3> collectSslCertificateInfosV3(NativeKeyVault keyVault) {
        // Archived entries are included, and no filter or sort is applied; the list comes back in
        // collect's order.
        return collect(keyVault, CertificateInfoV3::new, true);
    }

    public <I extends CertificateInfo> List<I> filterAndSort(List<I> infos) {
        // Both the filter and the comparator are built from the request context held by
        // QueryContextHolder. Stream.toList returns an unmodifiable list.
        return infos.stream().filter(filterHelper.createFilterFromContext(QueryContextHolder.getSearchFilterContext()))
                .sorted(sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder())).toList();
    }

    public void importCertificate(CertificateSpec spec, NativeKeyVault keyVault) {
        // A spec with no usage is treated as MACHINE; export and delete use the same default.
        CertificateUsage usage = spec.getCertificateUsage() == null ? CertificateUsage.MACHINE : spec.getCertificateUsage();
        String friendlyName = usage.getPreferredName();
        // Only a V2 spec can pick the friendly name. A blank or missing name falls back to the
        // usage's preferred name, which also happens for every V1 spec.
        if (spec instanceof CertificateSpecV2 specV2 && !RestStringUtils.isBlank(specV2.getFriendlyName())) {
            friendlyName = specV2.getFriendlyName();
        }
        try {
            // A null or empty password is passed through without decryption (see unpackPassword).
            keyVault.importEncodedCertificates(spec.getCertificateChain(), friendlyName, unpackPassword(spec.getCertificatePassword()),
                    usage.getStore(), spec.getFormat(), friendlyName, usage.getCertEKUs());
        } catch (KeyVaultCertificateException e) {
            throw new BadPayloadException("config.certificate.import.invalid.error",
                    new Object[] { String.join(", ", CertificateUtils.getInvalidReasons(e)) });
        } catch (KeyVaultException e) {
            LOGGER.debug("Failed to import certificate", e);
            throw new BadPayloadException("config.certificate.import.invalid.error", new Object[] { e.getMessage() });
        }
        // Reached only after a successful import, since both failure branches throw.
        sendCertEvent(EventType.IMPORT_CERTIFICATE_SUCCEEDED, usage);
    }

    public CsrGenerateResponseInfo generateCSR(CsrSpec csrSpec, NativeKeyVault keyVault) {
        try {
            // A missing SAN list becomes an empty list. A given one is copied into a new ArrayList
            // before it is passed on.
            List<String> sans = csrSpec.getDnsSubjectAlternativeNames() == null ? List.of()
                    : new ArrayList<>(csrSpec.getDnsSubjectAlternativeNames());
            CsrGenerateResponseInfo info = new CsrGenerateResponseInfo();
            info.setCsr(keyVault.generateCSR(csrSpec.getSubjectName(), CSR_KEY_SIZE, sans));
            return info;
        } catch (KeyVaultException | IllegalArgumentException e) {
            LOGGER.debug("Failed to generate CSR", e);
            throw new BadPayloadException("config.csr.generate.invalid.error", new Object[] { e.getMessage() });
        }
    }

    public List<BulkItemResponseInfo> recoverCertificates(List<CertificateIdentificationSpec> specs, NativeKeyVault keyVault) {
        List<BulkItemResponseInfo> responses = new ArrayList<>();
        for (CertificateIdentificationSpec spec : specs) {
            // The spec's usage is passed as is; findById treats null as MACHINE.
            Optional<KeyVault.Entry> entry = findById(keyVault, spec.getId(), spec.getCertificateUsage());
            // Only an archived entry can be recovered. A missing or active one gets NOT_FOUND, and
            // the loop goes on, so each spec gets exactly one response, in order.
            if (entry.isEmpty() || !entry.get().isArchived()) {
                responses.add(new BulkItemResponseInfo("config.certificate.id.not.found.error", null, spec.getId(), HttpStatus.NOT_FOUND));
                continue;
            }
            // Recovery only clears the archive flag, and unlike delete it sends no event.
            entry.get().setArchived(false);
            responses.add(new BulkItemResponseInfo(spec.getId(), HttpStatus.OK));
        }
        return responses;
    }

    /**
     * Exports the certificate in use for the usage (V2 names it by serial number and issuer); with a
     * password the chain and private key come as pfx, otherwise the chain as pem.
     */
    public ExportedCertificate getExportedCertificate(ExportCertificateSpec spec, NativeKeyVault keyVault) {
        CertificateUsage usage = spec.getCertificateUsage() == null ? CertificateUsage.MACHINE : spec.getCertificateUsage();
        // The candidates are the usage's unarchived entries. A V2 spec with a serial number
        // narrows them to that hex serial and, if given, to the issuer DN with quotes removed,
        // both compared case-insensitively. The comparator compares b before a, so an in-use entry
        // sorts first. For example, with A not in use and B in use, compare(A, B) is
        // Boolean.compare(true, false) = 1, which places B ahead.
        Optional<KeyVault.Entry> entry = keyVault.getCertificates(usage.getStore()).stream()
                .filter(e -> !e.isArchived() && belongsTo(e, usage))
                .filter(e -> !(spec instanceof ExportCertificateSpecV2 specV2) || specV2.getCertificateSerialNumber() == null
                        || (specV2.getCertificateSerialNumber().equalsIgnoreCase(e.getCertificate().getSerialNumber().toString(16))
                        && (specV2.getIssuerDN() == null || specV2.getIssuerDN().equalsIgnoreCase(
                                e.getCertificate().getIssuerX500Principal().getName().replace("\"", "")))))
                .sorted((a, b) -> Boolean.compare(isInUse(b, usage), isInUse(a, usage)))
                .findFirst();
        if (entry.isEmpty()) {
            throw new EntityNotFoundException("config.certificate.export.not.found.error", new Object[] { usage }, usage.name());
        }
        char[] password = unpackPassword(spec.getCertificatePassword());
        // A null or empty password gives pem, which carries no private key. Any other password
        // gives pfx, protected by that password.
        KeyVault.CertificateFileFormat format = password == null || password.length == 0
                ? KeyVault.CertificateFileFormat.pem : KeyVault.CertificateFileFormat.pfx;
        try {
            ExportedCertificate exported = new ExportedCertificate();
            exported.setCertificateChain(keyVault.exportCertificate(entry.get(), format, password));
            exported.setFormat(format);
            exported.setCertificateUsage(usage);
            return exported;
        } catch (KeyVaultException e) {
            LOGGER.debug("Failed to export certificate", e);
            throw new UnexpectedServerException("config.certificate.export.unexpected.error", new Object[] { e.getMessage() }, e);
        }
    }

    /**
     * The certificate in use cannot be deleted; others are archived, or removed when deleted
     * permanently.
     */
    public List<BulkItemResponseInfo> deleteCertificate(List<CertificateIdentificationSpec> specs, boolean deletePermanently,
            NativeKeyVault keyVault) {
        List<BulkItemResponseInfo> responses = new ArrayList<>();
        for (CertificateIdentificationSpec spec : specs) {
            // Each spec is handled on its own, so one failure does not stop the others.
            CertificateUsage usage = spec.getCertificateUsage() == null ? CertificateUsage.MACHINE : spec.getCertificateUsage();
            Optional<KeyVault.Entry> entry = findById(keyVault, spec.getId(), usage);
            if (entry.isEmpty()) {
                responses.add(new BulkItemResponseInfo("config.certificate.id.not.found.error", null, spec.getId(), HttpStatus.NOT_FOUND));
            } else if (isInUse(entry.get(), usage)) {
                responses.add(new BulkItemResponseInfo("config.certificate.delete.in.use.error", null, spec.getId(), HttpStatus.BAD_REQUEST));
            } else {
                try {
                    if (deletePermanently) {
                        // Permanent removal is done by certificate and store, not by the entry.
                        keyVault.removeCertificate(entry.get().getCertificate(), usage.getStore());
                    } else {
                        entry.get().setArchived(true);
                    }
                    responses.add(new BulkItemResponseInfo(spec.getId(), HttpStatus.OK));
                    // One event is sent for each item that is deleted.
                    sendCertEvent(EventType.DELETE_CERTIFICATE_SUCCEEDED, usage);
                } catch (KeyVaultException e) {
                    // Only this item is reported with status 500; the loop continues with the next
                    // spec.
                    responses.add(new BulkItemResponseInfo("config.certificate.delete.unexpected.error", null, spec.getId(),
                            HttpStatus.INTERNAL_SERVER_ERROR));
                }
            }
        }
        return responses;
    }

    private char[] unpackPassword(char[] packed) {
        // A null or empty value is returned unchanged, and the export code reads either as "no
        // password".
        if (packed == null || packed.length == 0) {
            return packed;
        }
        // try-with-resources destroys the intermediate DestroyableString once the text has been
        // decrypted. toCharArray returns a new array.
        try (DestroyableString reEncrypted = keyAgreementService.unpackSensitiveData(
                AuthenticationUtil.getKeyDerivationContext(), packed, null, false)) {
            return SecurityManagerUtil.decryptAsText(reEncrypted).toCharArray();
        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        }
    }

    private <I extends CertificateInfo> List<I> collect(NativeKeyVault keyVault, Supplier<I> model, boolean withArchived) {
        List<I> result = new ArrayList<>();
        // Results follow the declaration order of the usages, then the store order, until
        // filterAndSort reorders them.
        for (CertificateUsage usage : CertificateUsage.values()) {
            if (usage == CertificateUsage.ROOT) {
                continue;
            }
            for (KeyVault.Entry entry : keyVault.getCertificates(usage.getStore())) {
                if (belongsTo(entry, usage) && (withArchived || !entry.isArchived())) {
                    // The supplier is called once per kept entry, so each certificate gets its own
                    // model object.
                    result.add(toInfo(model.get(), entry, usage));
                }
            }
        }
        return result;
    }

    /**
     * The machine store holds only machine certificates; in the shared store a certificate belongs
     * to the usage whose friendly or preferred name it carries.
     */
    private static boolean belongsTo(KeyVault.Entry entry, CertificateUsage usage) {
        if (usage == CertificateUsage.MACHINE) {
            // Every entry read from the machine store counts as a machine certificate, whatever
            // its name.
            return true;
        }
        String name = entry.getFriendlyName();
        // The match ignores case, and an entry with no friendly name never belongs to a
        // non-machine usage.
        return name != null && (name.equalsIgnoreCase(usage.getFriendlyName()) || name.equalsIgnoreCase(usage.getPreferredName()));
    }

    private static boolean isInUse(KeyVault.Entry entry, CertificateUsage usage) {
        // An entry that carries only the preferred name belongs to the usage but is not in use.
        // For MACHINE, every unarchived entry belongs, but only the one named with the usage's
        // friendly name is in use.
        return !entry.isArchived() && usage.getFriendlyName().equalsIgnoreCase(entry.getFriendlyName());
    }

    private Optional<KeyVault.Entry> findById(NativeKeyVault keyVault, String id, CertificateUsage usage) {
        CertificateUsage u = usage == null ? CertificateUsage.MACHINE : usage;
        // A null id matches nothing. The store is scanned in order, and the first entry that
        // belongs to the usage and has the same id wins.
        return keyVault.getCertificates(u.getStore()).stream().filter(e -> belongsTo(e, u) && id != null && id.equals(idOf(e)))
                .findFirst();
    }

    private static String idOf(KeyVault.Entry entry) {
        try {
            // The same certificate always yields the same id, because the UUID is derived from its
            // encoded bytes. A certificate that cannot be encoded gets null, which findById never
            // matches.
            return RestStringUtils.generateUUIDString(Base64.encodeToString(entry.getCertificate().getEncoded()));
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    private <I extends CertificateInfo> I toInfo(I info, KeyVault.Entry entry, CertificateUsage usage) {
        X509Certificate cert = entry.getCertificate();
        try {
            // Quotes are removed from both DNs, as in the issuer filter of the export, so a listed
            // issuer name can be sent back to select a certificate for export.
            info.setSubjectName(cert.getSubjectX500Principal().getName().replace("\"", ""));
            info.setIssuerName(cert.getIssuerX500Principal().getName().replace("\"", ""));
            // BigInteger.toString(16) gives lowercase hex; for example, serial 255 becomes "ff".
            // The export compares serials ignoring case.
            info.setSerialNumber(cert.getSerialNumber().toString(16));
            info.setSignatureAlgorithm(cert.getSigAlgName());
            info.setValidFrom(TrustedRootHelper.toISO8601Format(cert.getNotBefore()));
            info.setValidUntil(TrustedRootHelper.toISO8601Format(cert.getNotAfter()));
            info.setSHA1Thumbprint(TrustedRootHelper.getThumbprint(cert));
            info.setCertificateUsage(usage);
            info.setInUse(isInUse(entry, usage));
            info.setDNSSubjectAlternativeNames(new ArrayList<>(TrustedRootHelper.getSubjectAltDNSName(TrustedRootHelper.SAN_TYPE_DNS, cert)));
            // Validity is judged by CertificateHealth over the entry's chain, this machine's
            // NetBIOS name and the usage's self-signed setting.
            CertificateHealth health = new CertificateHealth(entry.getChain(), null,
                    WinAuthUtils.getNetBIOSComputerName(), 30L, usage.isAllowSelfSigned());
            info.setIsValid(health.isCertValid());
            if (!RestStringUtils.isBlank(health.getCertInvalidReason())) {
                // The reason text is split on single spaces, so "A B" becomes ["A", "B"]. A blank
                // reason leaves the list unset.
                info.setInvalidReasons(Arrays.asList(health.getCertInvalidReason().split(" ")));
            }
            // The two instanceof checks are separate, so a model that is both a V2 and a V3
            // receives both sets of fields.
            if (info instanceof CertificateInfoV2 infoV2) {
                infoV2.setId(idOf(entry));
                infoV2.setIsDeleted(entry.isArchived());
            }
            if (info instanceof CertificateInfoV3 infoV3) {
                infoV3.setFriendlyName(entry.getFriendlyName());
            }
            return info;
        } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
            LOGGER.debug("Failed to map certificate info", e);
            throw new UnexpectedServerException("config.connection-server.certificate.read.unexpected.error", null);
        }
    }

    private void sendCertEvent(EventType eventType, CertificateUsage usage) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        // The event names the usage by its friendly name, and the broker by the upper-cased
        // NetBIOS name of this machine.
        attrs.put(EventAttribute.PROP_CERTIFICATE_TYPE, usage.getFriendlyName());
        attrs.put(EventAttribute.PROP_BROKER_NAME, WinAuthUtils.getNetBIOSComputerName().toUpperCase());
        restEventLogger.createAndSendEvent(eventType, attrs);
    }
}
