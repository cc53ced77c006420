/*
 * Manages trusted root certificates in a key vault that the caller passes in: it imports a chain,
 * lists the stored roots as REST models, and deletes roots chosen by id. Each id is computed from
 * the certificate's Base64-encoded DER bytes, so listing and deleting derive the same id for the
 * same certificate without storing it. A successful import, and any delete batch that removes at
 * least one root, is followed by a publish message to a key-manager queue and by certificate
 * events. Publish failures are only logged, so the local store change stands.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;
import com.solbevo.vdi.orchestratorj.keyvault.NativeKeyVault;
import com.solbevo.vdi.orchestratorj.keyvault.TrustedRootCertificateInfo;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateUsage;
import com.solbevo.vdi.rest.config.model.CertificateIdentificationSpec;
import com.solbevo.vdi.rest.config.model.CertificateInfoV3;
import com.solbevo.vdi.rest.config.model.CertificateSpecV2;
import com.solbevo.vdi.servercommon.certificate.CertificateHealth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class TrustedRootHelper {
	private static final Logger LOGGER = Logger.getLogger(TrustedRootHelper.class);
	/**
	 * Queue and command names that publishTrustedRoots passes together to sendMsg.
	 */
	private static final String CLUS_KEY_MANAGER_QUEUE = "ClusKeyManager";
	private static final String PUBLISH_TRUSTED_ROOTS_CMD = "PublishTrustedRoots";
	/**
	 * General-name type tag for DNS entries in the lists returned by
	 * X509Certificate.getSubjectAlternativeNames; toCertificateInfo passes it so that only DNS
	 * names are kept.
	 */
	static final int SAN_TYPE_DNS = 2;
	/**
	 * Output is fixed to UTC, so it does not depend on the server's time zone: 14 digits from year
	 * to second, with no separators or zone suffix.
	 */
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.of("UTC"));

	private final RestEventLogger restEventLogger;
	private final MessageHandlerWrapper messageHandlerWrapper;

	public TrustedRootHelper(RestEventLogger restEventLogger, MessageHandlerWrapper msgHandlerWrapper) {
		this.restEventLogger = restEventLogger;
		this.messageHandlerWrapper = msgHandlerWrapper;
	}

	/**
	 * A blank friendly name is sent as a null alias, and the ROOT usage EKUs are applied. Publish
	 * and the success event run only after the vault call returns. A KeyVaultException becomes an
	 * UnexpectedServerException carrying the vault's message as its parameter.
	 */
	public void importTrustedRoot(CertificateSpecV2 certificateSpec, NativeKeyVault keyVault) {
		String alias = RestStringUtils.isBlank(certificateSpec.getFriendlyName()) ? null : certificateSpec.getFriendlyName();
		try {
			int importedCount = keyVault.importEncodedCertificates(
					certificateSpec.getCertificateChain(),
					alias,
					null,
					null,
					certificateSpec.getFormat(),
					null,
					CertificateUsage.ROOT.getCertEKUs());
			// The count is only logged, so an import that adds zero certificates still publishes
			// and still sends the success event.
			LOGGER.debug("Number of trusted root certificates imported: {}", importedCount);
			publishTrustedRoots();
			sendCertEvent(EventType.IMPORT_CERTIFICATE_SUCCEEDED);
		} catch (KeyVaultException e) {
			LOGGER.debug("Failed to import trusted root certificate", e);
			throw new UnexpectedServerException("config.certificate.import.unexpected.error", new Object[] { e.getMessage() });
		}
	}

	/**
	 * A null array from the vault yields an empty list. toCertificateInfo can throw partway
	 * through the loop, and then the entries mapped so far are discarded.
	 */
	public List<CertificateInfoV3> listTrustedRoots(NativeKeyVault keyVault) {
		final List<CertificateInfoV3> result = new ArrayList<>();
		try {
			TrustedRootCertificateInfo[] roots = keyVault.getTrustedRootCertificates(null, true);
			if (roots == null) {
				return result;
			}
			for (TrustedRootCertificateInfo root : roots) {
				result.add(toCertificateInfo(root.getCertificate(), root.getFriendlyName()));
			}
			return result;
		} catch (KeyVaultException e) {
			LOGGER.debug("Failed to list trusted root certificates", e);
			throw new UnexpectedServerException("config.connection-server.certificate.read.unexpected.error", null);
		}
	}

	/**
	 * Returns one response per input spec, in input order. The vault is read once, before the
	 * loop. An unknown id gets a NOT_FOUND entry and a vault failure gets a 500 entry, and in both
	 * cases the batch continues. Publishing happens at most once, at the end.
	 */
	public List<BulkItemResponseInfo> deleteTrustedRoots(List<CertificateIdentificationSpec> certificateSpecList, NativeKeyVault keyVault) {
		final List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
		boolean anyDeleted = false;
		Map<String, X509Certificate> rootsById = loadRootsById(keyVault);
		for (CertificateIdentificationSpec spec : certificateSpecList) {
			String id = spec.getId();
			X509Certificate cert = rootsById.get(id);
			if (cert == null) {
				responseInfos.add(new BulkItemResponseInfo("config.certificate.id.not.found.error", null, id, HttpStatus.NOT_FOUND));
				continue;
			}
			try {
				keyVault.removeCertificate(cert, CertificateUsage.ROOT.getStore());
				responseInfos.add(new BulkItemResponseInfo(id, HttpStatus.OK));
				// One event per removed certificate, sent after its OK entry has been recorded.
				sendCertEvent(EventType.DELETE_CERTIFICATE_SUCCEEDED);
				anyDeleted = true;
				rootsById.remove(id); // a repeated id is then reported as not found
			} catch (KeyVaultException e) {
				LOGGER.debug("Failed to delete trusted root certificate", e);
				responseInfos.add(new BulkItemResponseInfo("config.certificate.delete.unexpected.error", null, id, HttpStatus.INTERNAL_SERVER_ERROR));
			}
		}
		// Skipped when nothing was removed, for example when every id was unknown or every removal
		// failed.
		if (anyDeleted) {
			publishTrustedRoots();
		}
		return responseInfos;
	}

	/**
	 * Uses the same id derivation as toCertificateInfo, a UUID string from the Base64 of the DER
	 * bytes, so ids shown by listTrustedRoots resolve here. Two entries with identical encodings
	 * map to one id, and the later entry wins. Vault and encoding errors raise the same read error
	 * that listing uses.
	 */
	private Map<String, X509Certificate> loadRootsById(NativeKeyVault keyVault) {
		final Map<String, X509Certificate> rootsById = new HashMap<>();
		try {
			TrustedRootCertificateInfo[] roots = keyVault.getTrustedRootCertificates(null, true);
			if (roots == null) {
				return rootsById;
			}
			for (TrustedRootCertificateInfo root : roots) {
				X509Certificate cert = root.getCertificate();
				String id = RestStringUtils.generateUUIDString(Base64.encodeToString(cert.getEncoded()));
				rootsById.put(id, cert);
			}
			return rootsById;
		} catch (KeyVaultException | CertificateEncodingException e) {
			LOGGER.debug("Failed to list trusted root certificates", e);
			throw new UnexpectedServerException("config.connection-server.certificate.read.unexpected.error", null);
		}
	}

	/**
	 * Runs the health check on a one-element chain, using the local NetBIOS name and ROOT's
	 * self-signed setting. inUse and isDeleted are always false here. Encoding and digest errors
	 * become the shared read error.
	 */
	private CertificateInfoV3 toCertificateInfo(X509Certificate cert, String friendlyName) {
		try {
			CertificateInfoV3 certInfo = new CertificateInfoV3();
			String base64Cert = Base64.encodeToString(cert.getEncoded());
			certInfo.setId(RestStringUtils.generateUUIDString(base64Cert));
			certInfo.setFriendlyName(friendlyName);
			X509Certificate[] chain = new X509Certificate[] { cert };
			String computerName = WinAuthUtils.getNetBIOSComputerName();
			CertificateHealth ch = new CertificateHealth(
					chain,
					null,
					computerName,
					30L,
					CertificateUsage.ROOT.isAllowSelfSigned());
			certInfo.setIsValid(ch.isCertValid());
			String invalidReason = ch.getCertInvalidReason();
			// A blank reason leaves invalidReasons unset. Otherwise the reason is split on single
			// spaces, so "A B" becomes [A, B].
			if (!RestStringUtils.isBlank(invalidReason)) {
				certInfo.setInvalidReasons(Arrays.asList(invalidReason.split(" ")));
			}
			certInfo.setInUse(false);
			certInfo.setIsDeleted(false);
			// Every double quote is removed from the RFC 2253 name, so CN="x,y" becomes CN=x,y.
			certInfo.setSubjectName(cert.getSubjectX500Principal().getName().replace("\"", ""));
			certInfo.setIssuerName(cert.getIssuerX500Principal().getName().replace("\"", ""));
			// BigInteger.toString(16) gives lowercase hex with no leading zeros; a serial of 255
			// becomes "ff".
			certInfo.setSerialNumber(cert.getSerialNumber().toString(16));
			certInfo.setSignatureAlgorithm(cert.getSigAlgName());
			certInfo.setValidFrom(toISO8601Format(cert.getNotBefore()));
			certInfo.setValidUntil(toISO8601Format(cert.getNotAfter()));
			certInfo.setSHA1Thumbprint(getThumbprint(cert));
			certInfo.setCertificateUsage(CertificateUsage.ROOT);
			Collection<String> sans = getSubjectAltDNSName(SAN_TYPE_DNS, cert);
			// The DNS names are copied into a new list and set only when at least one exists;
			// otherwise the field stays unset.
			if (!sans.isEmpty()) {
				certInfo.setDNSSubjectAlternativeNames(new ArrayList<>(sans));
			}
			return certInfo;
		} catch (CertificateEncodingException | NoSuchAlgorithmException e) {
			LOGGER.debug("Failed to map trusted root certificate info", e);
			throw new UnexpectedServerException("config.connection-server.certificate.read.unexpected.error", null);
		}
	}

	/**
	 * The request is empty. A non-zero status or any exception is logged as a warning and never
	 * thrown, so the calling import or delete still reports success.
	 */
	private void publishTrustedRoots() {
		try {
			PropertyBag request = new PropertyBag();
			PropertyBag response = new PropertyBag();
			int result = messageHandlerWrapper.sendMsg(CLUS_KEY_MANAGER_QUEUE, PUBLISH_TRUSTED_ROOTS_CMD, request, response);
			if (result != 0) {
				LOGGER.warn("PublishTrustedRoots returned status {}; local store was updated", result);
			}
		} catch (Exception e) {
			LOGGER.warn("PublishTrustedRoots failed; local store was updated", e);
		}
	}

	/**
	 * The broker name is the upper-cased NetBIOS computer name.
	 */
	private void sendCertEvent(EventType eventType) {
		Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
		attrs.put(EventAttribute.PROP_CERTIFICATE_TYPE, CertificateUsage.ROOT.getFriendlyName());
		attrs.put(EventAttribute.PROP_BROKER_NAME, WinAuthUtils.getNetBIOSComputerName().toUpperCase());
		restEventLogger.createAndSendEvent(eventType, attrs);
	}

	static String toISO8601Format(Date date) {
		return FORMATTER.format(date.toInstant());
	}

	/**
	 * Takes the SHA-1 digest of the DER bytes and writes each byte as two uppercase hex digits
	 * joined by colons. The 20 digest bytes give 40 digits plus 19 colons, 59 characters in total.
	 * Bytes 0x0A and 0xFF give "0A:FF".
	 */
	static String getThumbprint(X509Certificate certificate) throws CertificateEncodingException, NoSuchAlgorithmException {
		byte[] encCertInfo = certificate.getEncoded();
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] digest = md.digest(encCertInfo);
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < digest.length; ++i) {
			byte2hex(digest[i], buf);
			// A colon goes between bytes but not after the last one.
			if (i < (digest.length - 1)) {
				buf.append(":");
			}
		}
		return buf.toString();
	}

	private static void byte2hex(byte b, StringBuilder buf) {
		char[] hexChars = {
				'0',
				'1',
				'2',
				'3',
				'4',
				'5',
				'6',
				'7',
				'8',
				'9',
				'A',
				'B',
				'C',
				'D',
				'E',
				'F' };
		// The masks stop sign extension. Byte 0xAB is -85 as a Java byte; (b & 0xf0) >> 4 is 10,
		// giving 'A', and b & 0x0f is 11, giving 'B'.
		int high = ((b & 0xf0) >> 4);
		int low = (b & 0x0f);
		buf.append(hexChars[high]);
		buf.append(hexChars[low]);
	}

	/**
	 * Returns the values of the SAN entries whose type equals choice. A parse failure is treated
	 * like having no SANs, and both cases return the immutable Collections.emptySet. Because
	 * matches go into a HashSet, duplicates collapse and order is lost.
	 */
	static Collection<String> getSubjectAltDNSName(int choice, X509Certificate certificate) {
		Collection<List<?>> subjectAltNames = null;
		try {
			subjectAltNames = certificate.getSubjectAlternativeNames();
		} catch (CertificateParsingException e) {
			LOGGER.trace("Certificate subject alternative name is null", e);
		}
		if (subjectAltNames == null) {
			return Collections.emptySet();
		}
		// The set stays null until collectMatchingDnsName finds the first match and creates it.
		HashSet<String> subAltDnsNames = null;
		for (List<?> subjectAltName : subjectAltNames) {
			subAltDnsNames = collectMatchingDnsName(choice, subjectAltName, subAltDnsNames, subjectAltNames.size());
		}
		return (subAltDnsNames == null) ? Collections.emptySet() : subAltDnsNames;
	}

	/**
	 * Each entry is a list of [Integer type, value]. The type is checked before the value is cast
	 * to String, so non-matching entries whose values are not strings are never cast. Null or
	 * empty values are skipped. The set is sized to the total number of SAN entries.
	 */
	private static HashSet<String> collectMatchingDnsName(int choice, List<?> subjectAltName, HashSet<String> subAltDnsNames, int capacity) {
		int subjectAltNameType = ((Integer) subjectAltName.get(0)).intValue();
		if (subjectAltNameType != choice) {
			return subAltDnsNames;
		}
		String subAltDnsName = (String) subjectAltName.get(1);
		if (subAltDnsName == null || subAltDnsName.isEmpty()) {
			return subAltDnsNames;
		}
		if (subAltDnsNames == null) {
			subAltDnsNames = new HashSet<>(capacity);
		}
		subAltDnsNames.add(subAltDnsName);
		return subAltDnsNames;
	}
}
