// Stand-in for a Firebase/Play-services measurement internal (message host config).
package config;

public class HostConfig {}
