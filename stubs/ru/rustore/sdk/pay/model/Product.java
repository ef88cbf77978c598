// Stand-in for the RuStore pay SDK's Product (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public final class Product {
    private final ProductId productId;
    private final Price price;
    private final Currency currency;

    public Product(ProductId productId, Price price, Currency currency) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }

    public ProductId getProductId() {
        return productId;
    }

    public Price getPrice() {
        return price;
    }

    public Currency getCurrency() {
        return currency;
    }

    /** The price in minor units (kopecks, cents). */
    public static final class Price {
        private final int value;

        public Price(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** An ISO 4217 code such as "RUB". */
    public static final class Currency {
        private final String value;

        public Currency(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
