// Stand-in for the RuStore pay client (a billing and sign-in service, served by no registry here).
// It answers unpaid: a purchase fails and nothing is recorded. Its state is package-private, so
// only code in this package (the tests' helper) can authorize the user, fill the catalogue or
// switch it to paid.
package ru.rustore.sdk.pay;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.UserAuthorizationStatus;

public final class RuStorePayClient {
    public static final Companion Companion = new Companion();
    private static final RuStorePayClient INSTANCE = new RuStorePayClient();

    boolean authorized;
    boolean paid;
    final Map<String, Product> catalogue = new LinkedHashMap<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Intent> intents = new ArrayList<>();

    private RuStorePayClient() {
    }

    public static final class Companion {
        public RuStorePayClient getInstance() {
            return INSTANCE;
        }
    }

    public UserInteractor getUserInteractor() {
        return new UserInteractor();
    }

    public ProductInteractor getProductInteractor() {
        return new ProductInteractor();
    }

    public PurchaseInteractor getPurchaseInteractor() {
        return new PurchaseInteractor();
    }

    public IntentInteractor getIntentInteractor() {
        return new IntentInteractor();
    }

    public final class UserInteractor {
        public Task<UserAuthorizationStatus> getUserAuthorizationStatus() {
            return Task.completed(authorized ? UserAuthorizationStatus.AUTHORIZED : UserAuthorizationStatus.UNAUTHORIZED);
        }
    }

    public final class ProductInteractor {
        /** The catalogue's products among the ids asked for; a blank id fails the query. */
        public Task<List<Product>> getProducts(List<ProductId> productIds) {
            List<Product> products = new ArrayList<>();
            for (ProductId id : productIds) {
                if (id.getValue() == null || id.getValue().trim().isEmpty()) {
                    return Task.failed(new IllegalArgumentException("blank product id"));
                }
                Product product = catalogue.get(id.getValue());
                if (product != null) {
                    products.add(product);
                }
            }
            return Task.completed(products);
        }
    }

    public final class PurchaseInteractor {
        public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType type) {
            if (!paid) {
                return Task.failed(new IllegalStateException("payment not completed"));
            }
            if (!catalogue.containsKey(params.getProductId().getValue())) {
                return Task.failed(new IllegalArgumentException("unknown product " + params.getProductId().getValue()));
            }
            // A two-step purchase stays PAID until the developer confirms it.
            purchases.add(new Purchase(params.getOrderId(), PurchaseStatus.PAID));
            return Task.completed(new ProductPurchaseResult(params.getOrderId()));
        }

        public Task<List<Purchase>> getPurchases(ProductType productType, PurchaseStatus status) {
            List<Purchase> found = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase.getStatus() == status) {
                    found.add(purchase);
                }
            }
            return Task.completed(found);
        }
    }

    public final class IntentInteractor {
        /** Takes the intent the store may have returned with; the stand-in only keeps it. */
        public void proceedIntent(Intent intent) {
            intents.add(intent);
        }
    }
}
