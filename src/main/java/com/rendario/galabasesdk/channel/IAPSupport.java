/*
 * Checks the user's RuStore authorization and then queries paid consumable purchases. The order
 * ids it finds are sent back to the game as a pay-success event. Both store calls are asynchronous
 * Tasks, so results arrive only through their listeners, and checkOwned runs the purchase query
 * from inside the authorization callback. Failures are logged and committed through LogUtil; the
 * only event sent to the game is the success event.
 */
package com.rendario.galabasesdk.channel;

import android.app.Activity;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.GalaPayCallBackJson;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.UserAuthorizationStatus;

/**
 * IAPSupport 是一个单例类，用于处理与 RuStore 相关的支付功能，包括用户授权检查与已购商品查询。
 */
public class IAPSupport {
    /**
     * 授权状态回调接口，用于返回用户授权状态的检查结果。
     */
    interface AuthStatusCallback {
        /**
         * 授权状态接收回调方法。
         *
         * @param isAuthorized 用户是否已授权，true 表示已授权，false 表示未授权。
         */
        void onAuthStatusReceived(boolean isAuthorized);
    }

    /**
     * 私有构造函数，防止外部直接实例化该类。
     */
    private IAPSupport() {}

    /**
     * 静态内部类，用于实现单例模式。
     */
    private static class SingletonHolder {
        /**
         * 单例实例对象。
         */
        private static final IAPSupport INSTANCE = new IAPSupport();
    }

    /**
     * 获取 IAPSupport 单例实例。
     *
     * @return IAPSupport 单例实例。
     */
    public static IAPSupport getInstance() {
        // The holder class is loaded on the first call, and JVM class initialization creates
        // exactly one instance even under concurrent first calls.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 检查用户授权状态的方法。
     *
     * @param activity 当前应用的活动上下文，不可为 null。
     * @param callback 授权状态回调方法，不可为 null。
     */
    public static void checkAuthorizationStatus(Activity activity, AuthStatusCallback callback) {
        // 准备获取用户授权状态的请求
        Task<UserAuthorizationStatus> task = RuStorePayClient.Companion.getInstance().getUserInteractor().getUserAuthorizationStatus();

        // 添加失败回调
        task.addOnFailureListener(new OnFailureListener() {
            // A failed status query is reported as not authorized. The caller therefore cannot
            // tell "unauthorized" apart from "query failed".
            @Override
            public void onFailure(Throwable throwable) {
                // 记录失败日志
                GalaLogManager.d("RuStore","isAuth-查询失败:" + throwable.getMessage());
                // 调用回调方法，告知用户未授权
                callback.onAuthStatusReceived(false);
            }
        }).addOnSuccessListener(new OnSuccessListener<UserAuthorizationStatus>() {
            // Only AUTHORIZED counts as true; every other status value maps to false.
            @Override
            public void onSuccess(UserAuthorizationStatus userAuthorizationStatus) {
                // 判断用户授权状态是否为已授权
                boolean isAuthorized = userAuthorizationStatus == UserAuthorizationStatus.AUTHORIZED;
                // 根据授权状态记录不同的日志
                if (isAuthorized) {
                    GalaLogManager.d("RuStore","已授权");
                } else {
                    GalaLogManager.d("RuStore","未授权");
                }
                // 调用回调方法，告知用户授权状态
                callback.onAuthStatusReceived(isAuthorized);
            }
        });
    }

    /**
     * 检查用户已购商品的方法。
     *
     * @param activity 当前应用的活动上下文，不可为 null。
     */
    public void checkOwned(Activity activity) {
        // 先检查用户授权状态
        checkAuthorizationStatus(activity, new AuthStatusCallback() {
            @Override
            public void onAuthStatusReceived(boolean isAuthorized) {
                // The purchase query runs only after a positive authorization result, which orders
                // the two store calls.
                if (isAuthorized) {
                    // 用户已授权，调用RuStore商店的API，查询用户已购商品
                    RuStorePayClient.Companion.getInstance().getPurchaseInteractor().getPurchases(ProductType.CONSUMABLE_PRODUCT, PurchaseStatus.PAID)
                            .addOnSuccessListener(purchases -> {
                                // A null or empty result is treated the same as having no
                                // purchases, and nothing is sent to the game.
                                if (purchases != null && !purchases.isEmpty()) {
                                    // 存在已购商品，继续处理
                                    List<String> orderIds = new ArrayList<>();
                                    // 遍历购买记录，收集 orderId
                                    for (Purchase purchase : purchases) {
                                        // Status is checked again on each item even though the
                                        // query already filtered for PAID. Purchases with no order
                                        // id are skipped, so three PAID purchases where one lacks
                                        // an id give two ids, for example "a1,b2".
                                        if (purchase.getStatus() == PurchaseStatus.PAID && purchase.getOrderId() != null) {
                                            orderIds.add(purchase.getOrderId().getValue());
                                        }
                                    }
                                    // 将 orderId 列表以逗号分隔的字符串形式记录日志
                                    if (!orderIds.isEmpty()) {
                                        GalaLogManager.d("RuStore","存在已购买但未确认商品:" + String.join(",", orderIds));
                                        // 回发orderId到game侧，由game告知服务器
                                        String resultJsonStr = GalaPayCallBackJson.CreateWithJSONObject(orderIds,null);

                                        // This is the same event name used for a direct successful
                                        // payment, so recovered purchases reach the game through
                                        // the same handler. Each call sends every PAID order the
                                        // store returns, so the same id may be sent more than
                                        // once.
                                        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_success", resultJsonStr);

                                        // Only the success case with ids is committed to the
                                        // remote log; the no-purchase cases are written to the
                                        // local log only.
                                        LogUtil.commitLog("CheckOwnedPurchasesSuccess-->" + resultJsonStr);
                                    } else {
                                        // 没有已购买的商品
                                        GalaLogManager.d("RuStore","没有已购买商品");
                                    }
                                } else {
                                    // 没有已购买的商品
                                    GalaLogManager.d("RuStore","没有已购买商品");
                                }
                            })
                            .addOnFailureListener(throwable -> {
                                // 查询失败，记录错误日志
                                GalaLogManager.d("RuStore","查询购买清单失败:" + throwable.getMessage());
                                // A failed purchase query is only logged, and the game receives no
                                // event.
                                LogUtil.commitLog("CheckOwnedPurchasesFail-->查询购买清单失败:" + throwable.getMessage());
                            });
                } else {
                    // 用户未授权，无法查询购买清单
                    GalaLogManager.d("RuStore","未授权，无法查询购买清单");

                    // The unauthorized case is committed to the remote log so it can be seen next
                    // to payment failures.
                    LogUtil.commitLog("CheckOwnedPurchasesFail-->未授权，无法查询购买清单");
                }
            }
        });
    }

}
