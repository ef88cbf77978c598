// Stand-in for the RuStore pay SDK's PurchaseStatus (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public enum PurchaseStatus {
    /** Paid and not yet confirmed, as a two-step purchase stays. */
    PAID
}
