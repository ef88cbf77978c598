// Stand-in for the RuStore pay SDK's Quantity (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

/** Part of a purchase request; the stand-in does not read it. */
public final class Quantity {
    public Quantity(int value) {
    }
}
