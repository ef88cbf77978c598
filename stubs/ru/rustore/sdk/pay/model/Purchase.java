// Stand-in for the RuStore pay SDK's Purchase (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class Purchase {
    private final OrderId orderId;
    private final PurchaseStatus status;

    public Purchase(OrderId orderId, PurchaseStatus status) {
        this.orderId = orderId;
        this.status = status;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public PurchaseStatus getStatus() {
        return status;
    }
}
