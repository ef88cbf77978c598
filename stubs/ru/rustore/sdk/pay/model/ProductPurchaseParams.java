// Stand-in for the RuStore pay SDK's ProductPurchaseParams (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseParams {
    private final ProductId productId;
    private final OrderId orderId;

    /** The stand-in reads only the product and the order id. */
    public ProductPurchaseParams(ProductId productId, Quantity quantity, OrderId orderId,
                                 DeveloperPayload developerPayload, String userId, String userEmail) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public ProductId getProductId() {
        return productId;
    }

    public OrderId getOrderId() {
        return orderId;
    }
}
