// Stand-in for an SDK-internal storage tier enum (compile-only).
package core;

public enum StorageTier { CACHE }
