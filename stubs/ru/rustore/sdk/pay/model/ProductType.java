// Stand-in for the RuStore pay SDK's ProductType (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.pay.model;

public enum ProductType {
    CONSUMABLE_PRODUCT
}
