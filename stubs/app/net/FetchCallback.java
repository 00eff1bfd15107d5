// Stand-in for a Firebase/Play-services measurement internal (URL fetch callback).
package app.net;

public interface FetchCallback {}
