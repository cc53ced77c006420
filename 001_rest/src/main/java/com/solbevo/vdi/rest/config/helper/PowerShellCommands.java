/*
 * Holds PowerShell command text as public string constants. Each constant is tagged with
 * @PowerShellCommandInfo, which gives a name matching the constant, the names of its %s
 * placeholders, and its PSCollectionType group. Runtime retention makes these tags readable by
 * reflection. The SERVER_CONFIG commands query the local machine through CIM or WMI and take no
 * input. The AD, VC and CP commands take a host name. The untagged helpers at the end transform an
 * input value.
 */
package com.solbevo.vdi.rest.config.helper;

/**
 * Contains only static constants; nothing here runs a command.
 */
public class PowerShellCommands {

    // Server config related PowerShell commands
    @PowerShellCommandInfo(name = "DOMAIN_ROLE", collection = PSCollectionType.SERVER_CONFIG)
    public static final String DOMAIN_ROLE = "Get-CimInstance -ClassName Win32_ComputerSystem | Select-Object -ExpandProperty DomainRole";
    /**
     * Prints True or False depending on whether the machine is part of a domain.
     */
    @PowerShellCommandInfo(name = "DOMAIN_JOIN_STATUS", collection = PSCollectionType.SERVER_CONFIG)
    public static final String DOMAIN_JOIN_STATUS = "(Get-CimInstance -ClassName Win32_ComputerSystem).PartOfDomain";
    /**
     * Adds up NumberOfLogicalProcessors over every processor object, so two sockets with 8 logical
     * processors each report 16.
     */
    @PowerShellCommandInfo(name = "PROCESSOR", collection = PSCollectionType.SERVER_CONFIG)
    public static final String PROCESSOR = "(Get-WmiObject -Class Win32_Processor | Measure-Object -Property NumberOfLogicalProcessors -Sum).Sum";
    /**
     * Sums Capacity over all memory modules, in bytes. CONVERT_TO_GB can turn that total into
     * whole gigabytes.
     */
    @PowerShellCommandInfo(name = "MEMORY", collection = PSCollectionType.SERVER_CONFIG)
    public static final String MEMORY = "Get-CimInstance -ClassName Win32_PhysicalMemory | Measure-Object -Property Capacity -Sum | Select-Object -ExpandProperty Sum";
    /**
     * Prints the architecture string of the operating system, such as 64-bit.
     */
    @PowerShellCommandInfo(name = "OS_ARCHITECTURE", collection = PSCollectionType.SERVER_CONFIG)
    public static final String OS_ARCHITECTURE = "(Get-CimInstance -ClassName Win32_OperatingSystem).OSArchitecture";
    @PowerShellCommandInfo(name = "OPERATING_SYSTEM", collection = PSCollectionType.SERVER_CONFIG)
    public static final String OPERATING_SYSTEM = "(Get-CimInstance -ClassName Win32_OperatingSystem).Caption";
    /**
     * Takes the highest Speed among all network adapters, in bits per second. CONVERT_TO_MBPS can
     * scale it.
     */
    @PowerShellCommandInfo(name = "NIC_LINK_SPEED", collection = PSCollectionType.SERVER_CONFIG)
    public static final String NIC_LINK_SPEED = "(Get-CimInstance Win32_NetworkAdapter).Speed | Measure-Object -Maximum | Select-Object -ExpandProperty Maximum";

    // AD config related PowerShell commands
    @PowerShellCommandInfo(name = "IS_READ_WRITE_DOMAIN", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String IS_READ_WRITE_DOMAIN = "Get-ADDomainController -Server %s -Filter * | Select-Object -ExpandProperty IsReadOnly";
    /**
     * %s is the host from adFqdn. Prints the forest mode, which NORMALIZE_FOREST_FUNCTIONAL_LEVEL
     * maps from a number to a name when it comes back numeric.
     */
    @PowerShellCommandInfo(name = "FOREST_FUNCTIONAL_LEVEL", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String FOREST_FUNCTIONAL_LEVEL = "Get-ADForest -Server %s | Select-Object -ExpandProperty forestMode";
    /**
     * Prints the domain mode for the adFqdn host. NORMALIZE_DOMAIN_FUNCTIONAL_LEVEL handles a
     * numeric result.
     */
    @PowerShellCommandInfo(name = "DOMAIN_FUNCTIONAL_LEVEL", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String DOMAIN_FUNCTIONAL_LEVEL = "Get-ADDomain -Server %s | Select-Object -ExpandProperty domainMode";
    /**
     * Prints one line per domain controller and cuts each operating system name after its
     * four-digit year, so "Windows Server 2019 Datacenter" becomes "Windows Server 2019". The
     * backslash is doubled for Java so that PowerShell sees \d{4}.
     */
    @PowerShellCommandInfo(name = "AD_OPERATING_SYSTEM", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String AD_OPERATING_SYSTEM = "Get-ADDomainController -Server %s -Filter * | Select-Object -ExpandProperty operatingsystem | ForEach-Object { [regex]::Replace($_, '(Windows Server \\d{4}).*$', '$1') }";
    /**
     * Prints every address the name resolves to. A host with both an IPv4 and an IPv6 record gives
     * two lines.
     */
    @PowerShellCommandInfo(name = "AD_FORWARD_LOOKUP", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String AD_FORWARD_LOOKUP = "Resolve-DnsName -Name \"%s\" | Select-Object -ExpandProperty IPAddress";
    /**
     * Resolves only A records and keeps the first IPv4 address. It then resolves that address back
     * to a host name, so the output can be compared with the configured name.
     */
    @PowerShellCommandInfo(name = "AD_REVERSE_LOOKUP", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String AD_REVERSE_LOOKUP = "$ipAddress=(Resolve-DnsName -Name \"%s\" -Type A | Select-Object -ExpandProperty IPAddress | Select-Object -First 1); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost";
    /**
     * Prints, as text, the single remote address Test-NetConnection used, rather than the full
     * list from the forward lookup.
     */
    @PowerShellCommandInfo(name = "AD_CONFIGURED_IP", params = {"adFqdn"}, collection = PSCollectionType.AD_CONFIG)
    public static final String AD_CONFIGURED_IP = "Test-NetConnection \"%s\" | Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString";

    // VC config related PowerShell commands
    @PowerShellCommandInfo(name = "VC_FORWARD_LOOKUP", params = {"vCenterFqdn"}, collection = PSCollectionType.VC_CONFIG)
    public static final String VC_FORWARD_LOOKUP = "Resolve-DnsName -Name \"%s\" | Select-Object -ExpandProperty IPAddress";
    /**
     * Same script as AD_REVERSE_LOOKUP, with the host taken from vCenterFqdn.
     */
    @PowerShellCommandInfo(name = "VC_REVERSE_LOOKUP", params = {"vCenterFqdn"}, collection = PSCollectionType.VC_CONFIG)
    public static final String VC_REVERSE_LOOKUP = "$ipAddress=(Resolve-DnsName -Name \"%s\" -Type A | Select-Object -ExpandProperty IPAddress | Select-Object -First 1); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost";
    /**
     * Same script as AD_CONFIGURED_IP, applied to the vCenterFqdn host.
     */
    @PowerShellCommandInfo(name = "VC_CONFIGURED_IP", params = {"vCenterFqdn"}, collection = PSCollectionType.VC_CONFIG)
    public static final String VC_CONFIGURED_IP = "Test-NetConnection \"%s\" | Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString";
    /**
     * Prints the ping round-trip time that Test-NetConnection measured to the host.
     */
    @PowerShellCommandInfo(name = "VC_NETWORK_LATENCY", params = {"vCenterFqdn"}, collection = PSCollectionType.VC_CONFIG)
    public static final String VC_NETWORK_LATENCY = "Test-NetConnection \"%s\" | Select-Object -ExpandProperty PingReplyDetails | Select-Object -ExpandProperty RoundtripTime";

    // CP config related PowerShell commands
    @PowerShellCommandInfo(name = "CP_FORWARD_LOOKUP", params = {"fqdn"}, collection = PSCollectionType.CP_CONFIG)
    public static final String CP_FORWARD_LOOKUP = "Resolve-DnsName -Name \"%s\" | Select-Object -ExpandProperty IPAddress";
    /**
     * Same reverse-lookup script as the AD and VC variants, with the host from fqdn.
     */
    @PowerShellCommandInfo(name = "CP_REVERSE_LOOKUP", params = {"fqdn"}, collection = PSCollectionType.CP_CONFIG)
    public static final String CP_REVERSE_LOOKUP = "$ipAddress=(Resolve-DnsName -Name \"%s\" -Type A | Select-Object -ExpandProperty IPAddress | Select-Object -First 1); Resolve-DnsName -Name $ipAddress | Select-Object -ExpandProperty NameHost";
    /**
     * Same configured-address script as the AD and VC variants, with the host from fqdn.
     */
    @PowerShellCommandInfo(name = "CP_CONFIGURED_IP", params = {"fqdn"}, collection = PSCollectionType.CP_CONFIG)
    public static final String CP_CONFIGURED_IP = "Test-NetConnection \"%s\" | Select-Object -ExpandProperty RemoteAddress | Select-Object -ExpandProperty IPAddressToString";

    // General or utility related PowerShell commands
    @PowerShellCommandInfo(name = "NON_EMPTY_STRING_CHECK", params = {"inputString"})
    public static final String NON_EMPTY_STRING_CHECK = "if (![string]::IsNullOrEmpty(%s)) { $true } else { $false }";
    /**
     * %s is inserted as a PowerShell expression, divided by 1GB (1073741824) and rounded. An input
     * of 17179869184 bytes gives 16.
     */
    @PowerShellCommandInfo(name = "CONVERT_TO_GB", params = {"inputValue"})
    public static final String CONVERT_TO_GB = "[math]::Round(%s / 1GB)";
    /**
     * Divides by 1000000 and rounds, so a link Speed of 1000000000 gives 1000.
     */
    @PowerShellCommandInfo(name = "CONVERT_TO_MBPS", params = {"inputValue"})
    public static final String CONVERT_TO_MBPS = "[math]::Round(%s / 1000000)";
    /**
     * Both %s take the same input. It is cast to a string key. 6, 7 and 10 map to named levels,
     * and any other value, such as an already named mode, is printed unchanged. Only one param is
     * listed, so the one value has to be supplied for both placeholders.
     */
    @PowerShellCommandInfo(name = "NORMALIZE_DOMAIN_FUNCTIONAL_LEVEL", params = {"inputValue"})
    public static final String NORMALIZE_DOMAIN_FUNCTIONAL_LEVEL = "$map = @{'6'='Windows2012R2Domain';'7'='Windows2016Domain';'10'='Windows2025Domain'}; $k = [string]%s; if ($map.ContainsKey($k)) { $map[$k] } else { %s }";
    /**
     * Same lookup as the domain variant, but with forest level names in the map.
     */
    @PowerShellCommandInfo(name = "NORMALIZE_FOREST_FUNCTIONAL_LEVEL", params = {"inputValue"})
    public static final String NORMALIZE_FOREST_FUNCTIONAL_LEVEL = "$map = @{'6'='Windows2012R2Forest';'7'='Windows2016Forest';'10'='Windows2025Forest'}; $k = [string]%s; if ($map.ContainsKey($k)) { $map[$k] } else { %s }";
}
