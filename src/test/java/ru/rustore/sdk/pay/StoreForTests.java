/*
 * Sets the RuStorePayClient singleton's package-private state, so tests can authorize the user,
 * switch purchases to paid, fill the catalogue and read the intents handed over. reset() clears
 * all of it, because the singleton outlives each test.
 */
package ru.rustore.sdk.pay;

import android.content.Intent;

import java.util.List;

import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;

/**
 * Test code alone sets the RuStore stand-in's state: the user's authorization, the catalogue and
 * the paid switch.
 */
public final class StoreForTests {
    private static RuStorePayClient store() {
        return RuStorePayClient.Companion.getInstance();
    }

    public static void reset() {
        store().authorized = false;
        store().paid = false;
        store().catalogue.clear();
        store().purchases.clear();
        store().intents.clear();
    }

    public static void setAuthorized(boolean authorized) {
        store().authorized = authorized;
    }

    public static void setPaid(boolean paid) {
        store().paid = paid;
    }

    /**
     * Prices are in minor units, so 9900 with RUB reads as 99.00.
     */
    public static void addProduct(String id, int minorUnits, String currency) {
        store().catalogue.put(id, new Product(new ProductId(id), new Product.Price(minorUnits), new Product.Currency(currency)));
    }

    /**
     * Returns the client's own list, so later intents appear in it.
     */
    public static List<Intent> proceededIntents() {
        return store().intents;
    }
}
