// Stand-in for the RuStore pay SDK's Purchase (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class Purchase {
    private final ProductId productId;
    private final OrderId orderId;
    private final PurchaseStatus status;

    public Purchase(ProductId productId, OrderId orderId, PurchaseStatus status) {
        this.productId = productId;
        this.orderId = orderId;
        this.status = status;
    }

    public ProductId getProductId() {
        return productId;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public PurchaseStatus getStatus() {
        return status;
    }
}
