// Stand-in for the Facebook SDK's LoggingBehavior (compile-only).
package sdk;

public enum LogCategory { APP_EVENTS }
