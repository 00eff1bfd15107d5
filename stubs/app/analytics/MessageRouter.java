// Stand-in for a Firebase/Play-services measurement internal (message router).
package app.analytics;

public class MessageRouter {}
