// Stand-in for a Firebase/Play-services measurement internal (message store).
package app.analytics;

public class MessageStore {}
