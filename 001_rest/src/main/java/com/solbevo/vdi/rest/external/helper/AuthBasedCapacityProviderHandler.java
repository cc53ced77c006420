/*
 * Converts username/password capacity providers between the REST model and the stored
 * CapacityProvider record, and probes their TLS endpoint. The validate methods reject bad payloads
 * with BadPayloadException or EntityAlreadyExistsException. populateCreate and populateUpdate
 * write the payload onto the record, build ProviderSettings from that record and register or
 * update a client in ProviderRegistry, so the record's URL, username, password and certificate
 * must be set before the client step runs. validateCertificate makes a test HTTPS request and
 * turns certificate failures into CertificateData. populateInfo reads a stored record back into
 * the model.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.daas.cloneprep.service.ClonePrepInvalidParamFault;
import com.solbevo.daas.cloneprep.service.InitializationFault;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.desktopcontroller.CapacityProviderTrustManager;
import com.solbevo.vdi.desktopcontroller.LdapThumbprintManager;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderAuthSchemeException;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderTypeException;
import com.solbevo.vdi.generic.CpeHelper;
import com.solbevo.vdi.generic.ProviderConfigUtil;
import com.solbevo.vdi.generic.ProviderLifecycleManager;
import com.solbevo.vdi.generic.ProviderSpecBuilder;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.auth.AuthType;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.config.ProviderSettings;
import com.solbevo.vdi.provider.api.registry.ProviderRegistry;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CertificateUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.CapacityProviderHandler;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.config.util.CapacityProviderSSLSocketFactory;
import com.solbevo.vdi.rest.external.model.GenericCapacityProvider;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;
import com.solbevo.vdi.ssl.CertContext;
import com.solbevo.vdi.ssl.InvalidCertificateException;
import com.solbevo.vdi.ssl.MismatchedThumbprintException;
import com.solbevo.vdi.ssl.NoTrustedThumbprintException;
import com.solbevo.vdi.ssl.ThumbprintManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.bouncycastle.tls.TlsFatalAlert;
import org.springframework.stereotype.Component;

/**
 * Handles only the USERNAME_PASSWORD authentication method. Every failure while building or
 * starting the provider client is reported as the same credential error.
 */
@Component
public class AuthBasedCapacityProviderHandler<T extends GenericCapacityProvider> implements CapacityProviderHandler<T> {

	private static final Logger log = Logger.getLogger(AuthBasedCapacityProviderHandler.class);
	/**
	 * Field name passed as the message argument of server-name errors, not a map key.
	 */
	private static final String SERVER_NAME = "server_name";
	/**
	 * Keys of the auth data map that buildAuthData hands to ProviderSpecBuilder.
	 */
	private static final String HOSTNAME_KEY = "hostname";
	private static final String PORT_KEY = "port";
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String THUMBPRINT_KEY = "thumbprint";

	@Override
	public void populateInfo(T model, CapacityProvider provider) {
		// The stored URL may be a full https URL, so only its host is shown as the server name. A
		// null create or delete limit falls back to 50 or 40.
		model.setAuthMethod(GenericCapacityProviderEnums.ProviderAuthenticationMethod.USERNAME_PASSWORD);
		model.getAuthBaseData().setUserName(provider.getUsername());
		model.getAuthBaseData().setServerName(extractServerName(provider.getUrl()));
		Integer createRampFactor = provider.getCreateRampFactor();
		model.setProvisioningLimit(Objects.requireNonNullElse(createRampFactor, 50));
		Integer deleteDampFactor = provider.getDeleteDampFactor();
		model.setDeleteLimit(Objects.requireNonNullElse(deleteDampFactor, 40));
		model.getAuthBaseData().setCertificate(provider.getSslCertThumbprint());
		if(provider.getSslCertThumbprint() != null) {
			// The certificate type is read only when a certificate is stored, because a stored
			// algorithm is only expected next to a certificate.
			model.getAuthBaseData().setCertificateType(CertificateEnums.CertificateType.getValueOf(provider.getSslCertThumbprintAlgo()));
		}
	}

	@Override
	public void validateCreate(T model) {
		validateCreateUpdateFields(model);

		// Only a create needs a server name; on update a blank value keeps the stored URL.
		if(RestStringUtils.isBlank(model.getAuthBaseData().getServerName())){
			throw new BadPayloadException("config.capacity-provider.server_name.blank.error", new Object[]{SERVER_NAME});
		}
	}

	@Override
	public void validateUpdate(T model, CapacityProvider existingProvider) {
		validateCreateUpdateFields(model);

		// The server name cannot change on update. A blank value keeps the stored URL, and a value
		// that differs in more than letter case from both the stored URL and its reported host is
		// rejected.
		if(!RestStringUtils.isBlank(model.getAuthBaseData().getServerName()) && !model.getAuthBaseData().getServerName().equalsIgnoreCase(existingProvider.getUrl())
				&& !model.getAuthBaseData().getServerName().equalsIgnoreCase(extractServerName(existingProvider.getUrl()))) {
			throw new BadPayloadException("config.capacity-provider.server_name.update.error", new Object[]{SERVER_NAME});
		}
	}

	private void validateCreateUpdateFields(T model) {
		// The error arguments list the one accepted method, so the message can name it.
		if(model.getAuthMethod() != GenericCapacityProviderEnums.ProviderAuthenticationMethod.USERNAME_PASSWORD) {
			throw new BadPayloadException("config.capacity-provider.auth_method.invalid.error", new Object[]{
					"auth_method", List.of(GenericCapacityProviderEnums.ProviderAuthenticationMethod.USERNAME_PASSWORD),
					GenericCapacityProviderEnums.DeploymentType.PRISM
			});
		}

		if(RestStringUtils.isBlank(model.getAuthBaseData().getUserName())){
			throw new BadPayloadException("config.capacity-provider.user_name.blank.error", new Object[]{"user_name"});
		}

		// The password arrives as an array, so emptiness is a length check rather than a
		// blank-string check.
		if(model.getAuthBaseData().getPassword() == null || model.getAuthBaseData().getPassword().length == 0){
			throw new BadPayloadException("config.capacity-provider.password.empty.error", new Object[]{"password"});
		}

		// `==` binds tighter than `^`, so this is isBlank(certificate) XOR (type == null): it is
		// true when exactly one of the two is given. For example, a certificate without a type
		// gives false ^ true, which is rejected; neither or both pass.
		if(RestStringUtils.isBlank(model.getAuthBaseData().getCertificate()) ^ model.getAuthBaseData().getCertificateType() == null) {
			throw new BadPayloadException("config.capacity-provider.certificate.certificate_type.set.unset.error", new Object[]{"certificate", "certificate_type"});
		}
	}

	@Override
	public void populateCreate(T model, CapacityProvider provider) {
		// The URL must be set before populateCreateUpdateFields, because buildAuthData reads the
		// host and port from provider.getUrl(). An update never changes the URL.
		provider.setUrl(model.getAuthBaseData().getServerName());
		populateCreateUpdateFields(model, provider, false);
		provider.setCreateRampFactor(model.getProvisioningLimit());
		provider.setDeleteDampFactor(model.getDeleteLimit());
	}

	@Override
	public void populateUpdate(T model, CapacityProvider provider) {
		populateCreateUpdateFields(model, provider, true);
		provider.setCreateRampFactor(model.getProvisioningLimit());
		provider.setDeleteDampFactor(model.getDeleteLimit());
	}

	private void populateCreateUpdateFields(T model, CapacityProvider provider, boolean isUpdate) {
		if(isUpdate){
			// The display name is copied only on update.
			provider.setDisplayName(model.getDisplayName());
		}
		provider.setUsername(normalizeUsername(model.getAuthBaseData().getUserName()));
		// The service is fetched from the Spring context on each call, because the handler itself
		// receives no injected fields.
		KeyAgreementService keyAgreementService = ApplicationContextProvider.getApplicationContext().getBean(KeyAgreementService.class);
		// The unpacked value is closed when this block ends; the record keeps what
		// DestroyableString.from returns for it.
		try(DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveDataForLDAP(model.getAuthBaseData().getPassword(), true)){
			provider.setPassword(DestroyableString.from(encryptedPassword));
		}
		catch (SecurityManagerException e) {
			log.debug("Error occurred while decrypting password", e);
			// The cause is logged only at debug level; the client gets a generic decrypt error.
			throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
		}
		if(!RestStringUtils.isBlank(model.getAuthBaseData().getCertificate())){
			provider.setSslCertThumbprint(model.getAuthBaseData().getCertificate());
			// The algorithm name comes from the type's type value through
			// Thumbprint.Algorithm.valueOf, so that value must match an enum constant name
			// exactly.
			provider.setSslCertThumbprintAlgo(Thumbprint.Algorithm.valueOf(model.getAuthBaseData().getCertificateType().getTypeValue()).name());
		}
		// Runs after the credentials and certificate are on the record, because the client
		// settings are built from the record.
		initializeProviderClient(provider, isUpdate);
		if(isUpdate){
			// Only an update reinitializes CpeHelper, and any failure there is just logged.
			initializeCpe(provider);
		}
	}

	public static String normalizeUsername(String username) {
		if (username.contains("\\")) {
			// The regex "\\\\" matches a single backslash.
			String[] parts = username.split("\\\\");
			if (parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
				return parts[1] + "@" + parts[0];
			}
		}
		return username;
	}

	private void initializeProviderClient(CapacityProvider provider, boolean isUpdate) {
		ProviderSettings providerSettings = buildProviderSettings(provider);
		try {
			ProviderRegistry providerRegistry = ProviderRegistry.getInstance();
			// Updates only when the registry already holds a client for this ID. A create, or an
			// update whose client is missing, initializes a new one.
			if(isUpdate && providerRegistry.getClient(providerSettings.getProviderUuid()) != null){
				ProviderLifecycleManager.updateProvider(providerSettings);
			}
			else {
				ProviderLifecycleManager.initializeProvider(providerSettings);
			}
		}
		catch (RuntimeException e) {
			log.debug("Failed to initialize provider client for Capacity Provider ID: {}", providerSettings.getProviderUuid(), e);
			throw new BadPayloadException("config.capacity-provider.credential.invalid.error", new Object[] {GenericCapacityProviderEnums.DeploymentType.PRISM});
		}
		// Initialization can return without error yet leave no client, so the registry is checked
		// again afterwards.
		ensureProviderClientInitialized(providerSettings.getProviderUuid());
	}

	private void ensureProviderClientInitialized(String providerId) {
		if (ProviderRegistry.getInstance().getClient(providerId) != null) {
			return;
		}
		log.debug("Provider client was not initialized for Capacity Provider ID: {}", providerId);
		throw new BadPayloadException("config.capacity-provider.credential.invalid.error", new Object[] {GenericCapacityProviderEnums.DeploymentType.PRISM});
	}

	private ProviderSettings buildProviderSettings(CapacityProvider provider) {
		try {
			// The auth type is fixed, so the parameter definitions depend only on the provider
			// type.
			AuthType authType = AuthType.USERNAME_PASSWORD;
			List<ApiRequestParameterDefinition> parameterDefinitions =
					ProviderConfigUtil.getAuthParamDefn(provider.getProviderType(), authType);
			ProviderSettings providerSettings = ProviderSpecBuilder.buildProviderSettings(
					provider.getCn(),
					provider.getProviderType(),
					buildAuthData(provider),
					authType,
					parameterDefinitions
			);
			// Applied after building so that it changes the trust manager that the built settings
			// carry.
			applyThumbprintOverride(providerSettings, provider);
			return providerSettings;
		} catch (UnsupportedCapacityProviderAuthSchemeException | UnsupportedCapacityProviderTypeException e) {
			log.debug("Failed to build provider settings for Capacity Provider ID: {}", provider.getCn(), e);
			throw new BadPayloadException(
					"config.capacity-provider.credential.invalid.error",
					new Object[] {GenericCapacityProviderEnums.DeploymentType.PRISM}
			);
		}
	}

	private Map<String, Object> buildAuthData(final CapacityProvider provider) {
		Map<String, Object> authData = new HashMap<>();
		putEndpointAuthData(authData, provider.getUrl());
		authData.put(USERNAME_KEY, provider.getUsername());
		// The password goes in as the cipher string of the stored DestroyableString, not as plain
		// text.
		authData.put(PASSWORD_KEY, provider.getPassword().getCipherString());
		if(provider.getSslCertThumbprint() != null){
			// The sslCertThumbprint field holds a PEM certificate; its SHA-1 thumbprint is
			// computed here. If the certificate can't be parsed, the thumbprint key is left out
			// and nothing is thrown.
			String thumbprint = computeThumbprint(provider.getSslCertThumbprint());
			if(thumbprint != null){
				authData.put(THUMBPRINT_KEY, thumbprint);
			}
		}
		return authData;
	}

	private void applyThumbprintOverride(ProviderSettings providerSettings, CapacityProvider provider) {
		if (provider.getSslCertThumbprint() == null) {
			return;
		}
		X509TrustManager trustManager = providerSettings.getTrustManager();
		// Only a CapacityProviderTrustManager supports the override; any other trust manager keeps
		// its default checks.
		if (trustManager instanceof CapacityProviderTrustManager capacityProviderTrustManager) {
			capacityProviderTrustManager.setThumbprintOverride(toThumbprint(provider.getSslCertThumbprint()));
		}
	}

	private Thumbprint toThumbprint(String certificate) {
		// Wraps the whole PEM text under the DER_BASE64_PEM algorithm, not a hash of it.
		return new Thumbprint(Thumbprint.Algorithm.DER_BASE64_PEM, certificate);
	}

	private static String computeThumbprint(String pemCertificate) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The certificate is read from the PEM text encoded as UTF-8 bytes.
			X509Certificate cert = (X509Certificate) cf.generateCertificate(
					new ByteArrayInputStream(pemCertificate.getBytes(StandardCharsets.UTF_8)));
			Thumbprint tp = SslUtils.generateThumbprint(cert, Thumbprint.Algorithm.SHA_1);
			return tp.getThumbprint();
		} catch (CertificateException e) {
			log.debug("Failed to compute thumbprint from supplied certificate", e);
			return null;
		}
	}

	private void putEndpointAuthData(Map<String, Object> authData, String endpoint) {
		URL url = Optional.ofNullable(endpoint)
				.filter(e -> e.startsWith("https://"))
				.map(this::toUrl)
				.orElse(null);
		// A URL that starts with https but is malformed never reaches this check: toUrl throws
		// IllegalArgumentException, which escapes the Optional chain.
		if (url == null) {
			authData.put(HOSTNAME_KEY, endpoint);
			return;
		}
		authData.put(HOSTNAME_KEY, url.getHost());
		if (url.getPort() != -1) {
			authData.put(PORT_KEY, url.getPort());
		}
	}

	private static String extractServerName(String url) {
		// Null or blank input is returned unchanged. So is any string that URI.create rejects (for
		// example one containing a space), or whose host comes back null.
		if (url == null || url.isBlank()) {
			return url;
		}
		try {
			String host = NetworkAddressUtil.getHostStringFromURI(URI.create(url));
			return host != null ? host : url;
		} catch (IllegalArgumentException e) {
			return url;
		}
	}

	private URL toUrl(String endpoint) {
		try {
			return URI.create(endpoint).toURL();
		} catch (IllegalArgumentException | MalformedURLException e) {
			throw new IllegalArgumentException("Invalid provider endpoint URL: " + endpoint, e);
		}
	}

	private void initializeCpe(CapacityProvider provider) {
		try {
			CpeHelper.initialize(ProviderSpecBuilder.buildCpeInitSpec(provider));
		} catch (ClonePrepInvalidParamFault | InitializationFault e) {
			log.error("An error occurred while attempting to reinitialize CPE for Capacity Provider ID: {}", provider.getCn(), e);
		}
	}

	@Override
	public void validateDuplicate(T model, List<CapacityProvider> providers, String existingProviderId) {
		// A non-null existing ID marks an update, which never checks for duplicates.
		if(existingProviderId != null){
			return;
		}

		// Compares the requested server name, ignoring case, with each stored full URL. Providers
		// with a null URL are skipped.
		if(providers.stream().map(CapacityProvider::getUrl).filter(Objects::nonNull).anyMatch(model.getAuthBaseData().getServerName()::equalsIgnoreCase)) {
			throw new EntityAlreadyExistsException("config.capacity-provider.already.exists.error", new Object[]{SERVER_NAME});
		}
	}

	@Override
	public void populateEventAttributeMap(CapacityProvider provider, Map<EventAttribute, Object> eventAttributeMap) {
		eventAttributeMap.put(EventAttribute.PROP_CAPACITY_PROVIDER_ADDRESS, provider.getUrl());
	}

	@Override
	public CertificateData validateCertificate(String serverName, Integer port) {
		final String url = MessageFormat.format("https://{0}:{1,number,#}", serverName, port);
		HttpGet request = new HttpGet(url);
		CertContext cc = CertContext.getThreadLocal();
		// Makes sure the thread-local cert context holds a container before the handshake. The
		// finally block removes the context whatever the outcome, so nothing carries over to later
		// work on the same thread.
		if(!cc.hasCertContainer()){
			cc.setCertContainer(new CertContext.CertContainer());
		}  try (CloseableHttpClient httpClient = HttpClients.custom()
				.setSSLSocketFactory(CapacityProviderSSLSocketFactory.getInstance())
				.build()) {

			// Any completed response means the certificate was accepted; the response body is
			// never read.
			try (CloseableHttpResponse ignored = httpClient.execute(request)) {
				CertificateData certificateData = new CertificateData();
				certificateData.setValid(true);
				return certificateData;
			}
		}
		catch (UnknownHostException e) {
			log.debug("Unable to resolve host {}", serverName, e);
			throw new UnexpectedServerException("config.capacity-provider.server_name.unknown.host.error", new Object[]{SERVER_NAME});
		}
		catch (SSLHandshakeException e) {
			Throwable t = e.getCause();
			InvalidCertificateException ice;
			// Thumbprint exceptions wrap the InvalidCertificateException, so it is unwrapped one
			// level. A direct InvalidCertificateException is used as it is, and any other
			// handshake cause is an unexpected connection error.
			if(t instanceof MismatchedThumbprintException) {
				ice = ((MismatchedThumbprintException)t).getCause();
			} else if(t instanceof NoTrustedThumbprintException) {
				ice = ((NoTrustedThumbprintException)t).getCause();
			} else if(t instanceof InvalidCertificateException){
				ice = (InvalidCertificateException) t;
			} else {
				log.debug("Error occurred while connecting to {}", serverName, e);
				throw new UnexpectedServerException("config.capacity-provider.server_name.connect.unexpected.error", new Object[]{SERVER_NAME});
			}
			CertificateData certificateData = CertificateUtils.translateCertificateException(ice);
			// An admin override is offered unless SslUtils reports that no managed certificate is
			// in use.
			certificateData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
			return certificateData;
		}
		catch(TlsFatalAlert e) {
			// Failures raised by the Bouncy Castle TLS stack come as TlsFatalAlert, whose
			// certificate error sits further down the cause chain.
			CertificateData certificateData = handleBouncyCastleTLSException(e);
			certificateData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
			return certificateData;
		}
		catch (IOException e) {
			// Any other I/O error becomes a generic connection error.
			log.debug("Unknown error occurred while connecting to {}", serverName, e);
			throw new UnexpectedServerException("config.capacity-provider.server_name.connect.unexpected.error", new Object[]{SERVER_NAME});
		}
		finally {
			CertContext.removeThreadLocal();
		}
	}

	private CertificateData handleBouncyCastleTLSException(Throwable e) {
		InvalidCertificateException invalidCertException = null;
		Throwable cause = e.getCause();

		// Walks the cause chain from e's cause, not from e, and stops at the first certificate or
		// thumbprint exception. Thumbprint exceptions are unwrapped to the
		// InvalidCertificateException they carry.
		while (cause != null) {
			if (cause instanceof InvalidCertificateException) {
				invalidCertException = (InvalidCertificateException) cause;
				break;
			} else if (cause instanceof MismatchedThumbprintException) {
				MismatchedThumbprintException mte = (MismatchedThumbprintException) cause;
				invalidCertException = mte.getCause();
				break;
			} else if (cause instanceof NoTrustedThumbprintException) {
				NoTrustedThumbprintException nte = (NoTrustedThumbprintException) cause;
				invalidCertException = nte.getCause();
				break;
			}
			cause = cause.getCause();
		}

		if (invalidCertException != null) {
			return CertificateUtils.translateCertificateException(invalidCertException);
		} else {
			// When no certificate error is found, e is kept as the cause of the thrown exception.
			throw new UnexpectedServerException("config.capacity-provider.server_name.connect.unexpected.error", new Object[]{SERVER_NAME}, e);
		}
	}

	@Override
	public void postDelete(CapacityProvider provider) {
		try {
			LdapThumbprintManager thumbprintManager = (LdapThumbprintManager) ThumbprintManager.getDefault();
			// The thumbprint is removed under the stored URL and the fixed port 9440, and any
			// failure is ignored, so a delete never fails at this step.
			thumbprintManager.removeThumbprint(provider.getUrl(), 9440);
		} catch(Exception e) {
			// do nothing
		}
	}

}
