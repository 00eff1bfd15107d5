package billing.client;

/**
 * Marker interface with no members.
 */
public interface BillingMarker {}
