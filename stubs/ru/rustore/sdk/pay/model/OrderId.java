// Stand-in for the RuStore pay SDK's OrderId (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class OrderId {
    private final String value;

    public OrderId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
