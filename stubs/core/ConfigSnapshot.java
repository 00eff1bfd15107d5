// Stand-in for an SDK-internal configuration snapshot (compile-only).
package core;

public class ConfigSnapshot {
}
