// Stand-in for the RuStore pay SDK's PreferredPurchaseType (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public enum PreferredPurchaseType {
    /** Paid first, confirmed later: the purchase stays PAID until then. */
    TWO_STEP
}
