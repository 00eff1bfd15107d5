// Stand-in for OkHttp's EventListener (renamed OkHttp internal; compile-only).
package net.ralmero;

public abstract class CallEventListener {
}
