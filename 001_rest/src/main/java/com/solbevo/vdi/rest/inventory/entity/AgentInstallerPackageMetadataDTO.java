/*
 * Holds one agent installer package's descriptive fields and moves them between three formats: a
 * hosted JSON metadata file, explicit values and an XML document. constructFromHostedMetadataFile
 * lets Jackson fill the fields, then overwrites the thumbprint (taken from a certificate) and the
 * installer URL (derived from the metadata file's location). convertToXml writes the fields as a
 * ROOT element, with a URL layout or a UNC path layout chosen by share type, and
 * constructFromMetadataXml reads those layouts back. All state lives in the private fields, which
 * only the static factories set.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.CertType;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeEnums.AgentInstallerPackagePath;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeEnums.AgentName;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public final class AgentInstallerPackageMetadataDTO {
  private static final Logger log = Logger.getLogger(AgentInstallerPackageMetadataDTO.class);
  private String version;
  private String build;
  private String filename;
  private String checksum;
  private String filesize;
  private String thumbprint;
  private String agentInstallerFileUrl;
  private AgentName name;
  private String optionalParameter;


  /**
   * Callers cannot instantiate directly and must go through a static factory; Jackson still builds
   * instances from this private no-arg constructor.
   */
  private AgentInstallerPackageMetadataDTO() {}

  public static AgentInstallerPackageMetadataDTO constructFromHostedMetadataFile(
          InputStream metadataStream, String fileUrl, X509Certificate x509Certificate)
          throws IOException {
    // Ignoring unknown properties lets the hosted file carry keys with no matching field without
    // failing deserialization.
    ObjectMapper objectMapper =
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    AgentInstallerPackageMetadataDTO agentInstallerPackageMetadataDTO =
            objectMapper.readValue(metadataStream, AgentInstallerPackageMetadataDTO.class);
    // A missing agent name is the one payload check made here and is reported as a bad payload;
    // every other field may stay null.
    if (agentInstallerPackageMetadataDTO.name == null) {
      throw new BadPayloadException(
              "inventory.agent-installer-package.metadata.invalid.agent.error", null);
    }
    // The thumbprint and the URL are set after deserialization, so they replace any value the JSON
    // supplied for them.
    agentInstallerPackageMetadataDTO
            .thumbprint = getThumbprintFromCertificate(x509Certificate);
    agentInstallerPackageMetadataDTO
            .agentInstallerFileUrl = getAgentInstallerFileUrl(agentInstallerPackageMetadataDTO,
                    fileUrl);

    return agentInstallerPackageMetadataDTO;
  }

  /**
   * Builds on the six-argument factory, then adds the agent name through
   * AgentName.getValueOfValidation and the optional parameters. The thumbprint is left null.
   */
  public static AgentInstallerPackageMetadataDTO constructAgentInstallerPackageMetadataV2(
          String version, String build, String fileName, String filesize, String checksum,
          String agentInstallerFileUrl, String name, String optionalParamters) {
    AgentInstallerPackageMetadataDTO agentInstallerPackageMetadata =
            constructAgentInstallerPackageMetadata(version, build, fileName, filesize, checksum,
                    agentInstallerFileUrl);
    agentInstallerPackageMetadata.name = AgentName.getValueOfValidation(name);
    agentInstallerPackageMetadata.optionalParameter = optionalParamters;
    return agentInstallerPackageMetadata;
  }

  public static AgentInstallerPackageMetadataDTO constructAgentInstallerPackageMetadata(
          String version, String build, String fileName, String filesize, String checksum,
          String agentInstallerFileUrl) {
    AgentInstallerPackageMetadataDTO agentInstallerPackageMetadata =
            new AgentInstallerPackageMetadataDTO();
    agentInstallerPackageMetadata.version = version;
    agentInstallerPackageMetadata.build = build;
    agentInstallerPackageMetadata.filename = fileName;
    agentInstallerPackageMetadata.checksum = checksum;
    agentInstallerPackageMetadata.filesize = filesize;
    agentInstallerPackageMetadata.agentInstallerFileUrl = agentInstallerFileUrl;
    return agentInstallerPackageMetadata;
  }

  /**
   * Produces a SHA-1 thumbprint of the certificate. An encoding failure is logged at debug and
   * rethrown as an UnexpectedServerException that keeps the cause.
   */
  private static String getThumbprintFromCertificate(X509Certificate x509Certificate) {
    try {
      Thumbprint thumbprint = SslUtils
              .generateThumbprint(x509Certificate, Thumbprint.Algorithm.SHA_1);
      return thumbprint.getThumbprint();
    } catch (CertificateEncodingException e) {
      log.debug("Error occurred while fetching thumbprint", e);
      throw new UnexpectedServerException(
              "inventory.agent-installer-package.thumbprint.read.unexpected.error", null, e);
    }
  }

  /**
   * Swaps the last path segment of the metadata file location for the package file name. For
   * example, "a/b/meta.json" with filename "agent.tar" gives "a/b/agent.tar". A location with no
   * '/' makes lastIndexOf return -1, and substring then throws.
   */
  private static String getAgentInstallerFileUrl(
          AgentInstallerPackageMetadataDTO agentInstallerPackageMetadataDTO,
          String metaDataFile) {
    String agentInstallerFileFolder;
    agentInstallerFileFolder =
            metaDataFile.substring(0, metaDataFile.lastIndexOf('/'));
    String agentInstallerFileUrl =
            agentInstallerFileFolder + '/' + agentInstallerPackageMetadataDTO.filename;
    return agentInstallerFileUrl;
  }

  /**
   * The URL must not be null because endsWith is called on it. A ".tar" package adds
   * PACKAGEFILENAME and RELATIVEFOLDERPATH and switches the certificate type from THUMBPRINT to
   * CERT_SYSTEM_CA. TYPE is written only when a name is set, and VERSION joins version and build
   * with '-', for example "8.1" and "20" giving "8.1-20".
   */
  public static String convertToXml(
          AgentInstallerPackageMetadataDTO agentInstallerPackageMetadataDTO, AgentInstallerPackagePath shareType) {
    Element root = DocumentHelper.createElement("ROOT");
    CertType certType = CertType.THUMBPRINT;
    if (agentInstallerPackageMetadataDTO.agentInstallerFileUrl.endsWith(".tar")) {
      addTextElement(root, "PACKAGEFILENAME", agentInstallerPackageMetadataDTO.getFilename());
      addTextElement(root, "RELATIVEFOLDERPATH", "files");
      certType = CertType.CERT_SYSTEM_CA;
    }
    if (agentInstallerPackageMetadataDTO.name != null) {
      addTextElement(root, "TYPE", agentInstallerPackageMetadataDTO.name.getAgentName());
    }
    addTextElement(root, "AGENT", "OTHER");
    addTextElement(root, "OPTIONS", agentInstallerPackageMetadataDTO.getOptionalParameter());
    addTextElement(root, "ARCH", "64-BitAgent");
    addTextElement(root, "VERSION",
            agentInstallerPackageMetadataDTO.version + "-" + agentInstallerPackageMetadataDTO.build);
    addTextElement(root, "CMDVERSION", "2.0");
    addTextElement(root, "FILESIZE", agentInstallerPackageMetadataDTO.filesize);
    addTextElement(root, "CHECKSUM", agentInstallerPackageMetadataDTO.checksum);
    // URL shares get URL, CERTTYPE and two ITEM lists that carry the thumbprint only in THUMBPRINT
    // mode. Every other share type gets UNC_PATH and the enum name as UNC_SHARETYPE, which
    // constructFromMetadataXml compares against SMB when it reads the document back.
    if (shareType == AgentInstallerPackagePath.URL) {
      addTextElement(root, "URL", agentInstallerPackageMetadataDTO.agentInstallerFileUrl);
      addTextElement(root, "CERTTYPE", certType.name());
      Element metadata = DocumentHelper.createElement("METADATA");
      addTextAttribute(metadata, "CERTTYPE", certType.name());
      if (certType.equals(CertType.THUMBPRINT)) {
        addTextAttribute(metadata, "THUMBPRINT", agentInstallerPackageMetadataDTO.thumbprint);
      }
      Element responseMetadata = DocumentHelper.createElement("RESPONSEMETADATA");
      addTextAttribute(responseMetadata, "CERTTYPE", certType.name());
      if (certType.equals(CertType.THUMBPRINT)) {
        addTextAttribute(responseMetadata, "THUMBPRINT", agentInstallerPackageMetadataDTO.thumbprint);
      }
      root.add(metadata);
      root.add(responseMetadata);
    } else {
      addTextElement(root, "UNC_PATH", agentInstallerPackageMetadataDTO.agentInstallerFileUrl);
      addTextElement(root, "UNC_SHARETYPE", shareType.name());
    }
    return root.asXML();
  }

  /**
   * A null value becomes empty text, so the element is always present and readers that call
   * element(...).getStringValue() find it.
   */
  private static void addTextElement(Element rootElement, String name, String value) {
    Element element = DocumentHelper.createElement(name);
    if (value != null) {
      element.setText(value);
    } else {
      element.setText("");
    }
    rootElement.add(element);
  }

  /**
   * Each value becomes an ITEM child identified by its name attribute, which is how
   * constructFromMetadataXml finds THUMBPRINT. A null value leaves the ITEM empty.
   */
  private static void addTextAttribute(Element rootElement, String name, String value) {
    Element element = DocumentHelper.createElement("ITEM");
    if (value != null) {
      element.setText(value);
    }
    element.addAttribute("name", name);
    rootElement.add(element);
  }

  public static AgentInstallerPackageMetadataDTO constructFromMetadataXml(String packageMetadata) {
    try {
      SAXReader reader = new SAXReader();
      // Package metadata never carries a DOCTYPE; rejecting it blocks external entities
      reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      Document document = reader.read(new StringReader(packageMetadata));
      AgentInstallerPackageMetadataDTO agentInstallerPackageMetadataDTO =
            new AgentInstallerPackageMetadataDTO();
      Element rootElement = document.getRootElement();
      String agentInstallerFileUrl;
      Element uncElement = rootElement.element("UNC_SHARETYPE");
      // The share type is matched ignoring case. Only SMB selects UNC_PATH; any other value, or no
      // UNC_SHARETYPE at all, reads URL instead.
      if (uncElement != null && AgentInstallerPackagePath.SMB.toString().equalsIgnoreCase(uncElement.getStringValue())) {
        agentInstallerFileUrl = rootElement.element("UNC_PATH").getStringValue();
        // The filename is the text after the last backslash, for example "\\s\share\agent.exe"
        // gives "agent.exe". The URL branch below splits on '/' the same way.
        agentInstallerPackageMetadataDTO.filename =
                agentInstallerFileUrl.substring(agentInstallerFileUrl.lastIndexOf('\\') + 1);
      } else {
        agentInstallerFileUrl = rootElement.element("URL").getStringValue();
        agentInstallerPackageMetadataDTO.filename =
                agentInstallerFileUrl.substring(agentInstallerFileUrl.lastIndexOf('/') + 1);
      }

      agentInstallerPackageMetadataDTO.agentInstallerFileUrl = agentInstallerFileUrl;

      Element typeElement = rootElement.element("TYPE");
      if (typeElement != null) {
        // TYPE is optional in the XML, but AgentName.getValueOf is called either way, with null
        // when the element is missing.
        agentInstallerPackageMetadataDTO.name =
                AgentName.getValueOf(typeElement.getStringValue());
      } else {
        agentInstallerPackageMetadataDTO.name =
                AgentName.getValueOf(null);
      }
      // The version is split on '-' into version and build, so "8.1-20" gives "8.1" and "20". A
      // value with no '-' makes index 1 throw, and extra '-' parts are dropped.
      String version = rootElement.element("VERSION").getStringValue();
      agentInstallerPackageMetadataDTO.version = version.split("-")[0];
      agentInstallerPackageMetadataDTO.build = version.split("-")[1];
      agentInstallerPackageMetadataDTO.filesize = rootElement.element("FILESIZE").getStringValue();
      agentInstallerPackageMetadataDTO.checksum = rootElement.element("CHECKSUM").getStringValue();
      // Only the THUMBPRINT item of METADATA is read. CERTTYPE and RESPONSEMETADATA are ignored,
      // and OPTIONS is never read back, so optionalParameter stays null on this path.
      Element metadataElement = rootElement.element("METADATA");
      if (metadataElement != null) {
        List<Element> items = metadataElement.elements();
        for (Element item : items) {
          Attribute nameAttr = item.attribute("name");
          if (nameAttr != null) {
            if ("THUMBPRINT".equals(nameAttr.getValue())) {
              agentInstallerPackageMetadataDTO.thumbprint = item.getStringValue();
            }
          }
        }
      }
      return agentInstallerPackageMetadataDTO;
    } catch (DocumentException | SAXException e) {
      log.debug("Error occurred while parsing XML metadata", e);
      throw new UnexpectedServerException(
              "inventory.agent-installer-package.metadata.xml.parse.unexpected.error", null);
    }

  }

  public String getVersion() {
    return version;
  }

  public String getBuild() {
    return build;
  }

  public String getFilename() {
    return filename;
  }

  public String getChecksum() {
    return checksum;
  }

  public String getFilesize() {
    return filesize;
  }

  /**
   * Comes from the certificate on the hosted-file path and from the METADATA THUMBPRINT item on
   * the XML path. The two explicit-value factories leave it null.
   */
  public String getThumbprint() {
    return thumbprint;
  }

  public String getAgentInstallerFileUrl() {
    return agentInstallerFileUrl;
  }

  public AgentName getName() {
    return name;
  }

  /**
   * Set by the V2 factory, or by Jackson when the hosted JSON has a matching key; otherwise it is
   * null, and convertToXml then writes an empty OPTIONS element.
   */
  public String getOptionalParameter() {
    return optionalParameter;
  }
}
