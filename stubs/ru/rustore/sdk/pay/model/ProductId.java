// Stand-in for the RuStore pay SDK's ProductId (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class ProductId {
    private final String value;

    public ProductId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
