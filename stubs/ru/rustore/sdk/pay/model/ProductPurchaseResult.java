// Stand-in for the RuStore pay SDK's purchase result (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseResult {
    private final OrderId orderId;

    public ProductPurchaseResult(OrderId orderId) {
        this.orderId = orderId;
    }

    public OrderId getOrderId() {
        return orderId;
    }
}
