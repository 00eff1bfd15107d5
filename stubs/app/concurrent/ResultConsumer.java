// Stand-in for a Firebase/Play-services measurement internal (consumer of a posted result).
package app.concurrent;

public interface ResultConsumer {}
