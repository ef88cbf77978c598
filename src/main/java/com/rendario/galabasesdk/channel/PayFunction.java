package com.rendario.galabasesdk.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.GalaPayCallBackJson;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.Quantity;

/**
 * 发起支付服务
 */
public class PayFunction implements GalaSdkIFunction {
    /**
     * This flag is static, so it is shared by all instances. It allows only one delayed ownership
     * check to be pending at a time.
     */
    private static boolean isRecursing = false;
    /**
     * 处理支付操作的方法。
     *
     * @param params 传入的参数，通常是一个 JSON 字符串，包含支付相关信息。
     * @param activity 当前应用的 Activity 实例。
     * @return 返回一个空字符串，可能用于表示操作结果。
     */
    @Override
    public Object call(String params, Activity activity) {
        // 记录支付操作请求的打点日志
        LogUtil.commitLog("PayFunction:" + params);
        try {
            // 将传入的参数字符串转换为 JSONObject 对象
            JSONObject json = new JSONObject(params);

            // 获取支付方式类型
            String payWayType = json.optString("payWayType");

            // 判断支付方式是否为 RuStorePay 或 Channel
            if ("RuStorePay".equals(payWayType) || "Channel".equals(payWayType)) {
                // 从 JSON 对象中获取商品 ID 和订单 ID
                String productId = json.getString("productId");
                // getString throws when "orderId" is missing, which leads to the pay_fail event in
                // the catch block. The id stays local to this call, so the callbacks of an earlier
                // payment still report their own order.
                String orderId = json.getString("orderId");
                // 创建商品购买参数对象，设置商品 ID、购买数量、订单 ID 等信息
                ProductPurchaseParams purchaseParms = new ProductPurchaseParams(
                        new ProductId(productId),
                        new Quantity(1),
                        new OrderId(orderId),
                        new DeveloperPayload(orderId),
                        null,
                        null
                );

                // 向 RuStore 服务器发送请求，尝试支付
                RuStorePayClient.Companion.getInstance().getPurchaseInteractor().purchase(purchaseParms, PreferredPurchaseType.TWO_STEP)
                        .addOnSuccessListener((result) -> {
                            // 支付回调后定时调用Check接口
                            scheduleCheckOwned(activity,0);
                            // A result without an order id is treated as a failure, and the
                            // request's orderId is sent to the game.
                            if (result != null && result.getOrderId() != null) {
                                // 支付成功
                                GalaLogManager.d("RuStore","支付成功");

                                // 回发orderId到game侧，由game告知服务器
                                List<String> orderIdList = new ArrayList<>();
                                // The id sent to the game comes from the store's result, not from
                                // the request.
                                orderIdList.add(result.getOrderId().getValue());
                                String resultJsonStr = GalaPayCallBackJson.CreateWithJSONObject(orderIdList,null);

                                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_success",resultJsonStr);

                                LogUtil.commitLog("正常支付成功-->"+ resultJsonStr);
                            } else {
                                // 支付失败
                                GalaLogManager.d("RuStore","支付失败-->" + result);

                                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail",orderId);

                                LogUtil.commitLog("支付失败-->"+ result);
                            }
                        })
                        .addOnFailureListener((error) -> {
                            // 支付失败时记录错误日志
                            GalaLogManager.d("RuStore","支付失败:" + error.getMessage());

                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail",orderId);

                            LogUtil.commitLog("支付失败-->"+ error.getMessage());

                            // 失败等待20s主动检查已购买清单
                            scheduleCheckOwned(activity,0);
                        });
            } else {
                // 不是 RuStorePay 或 Channel 支付方式，使用基础 SDK 处理支付
                GalaLogManager.d("RuStore","使用基础SDK的PayFunction处理支付");
                return new com.rendario.galabasesdk.base.functions.PayFunction().call(params, activity);
            }
        } catch (JSONException e) {
            // 记录 JSON 解析异常日志
            GalaLogManager.e(e);
            // The request's orderId was not read, so the event carries none.
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail");
        }
        // 默认返回空字符串
        return "";
    }

    /**
     * Every caller passes 0. With depth 0, a call made while a check is pending is dropped, so
     * repeated payments within 20 s share one check.
     */
    private void scheduleCheckOwned(final Activity activity,int recursionDepth) {

        // 如果递归深度为 0 且已经在递归中，则直接返回
        if (recursionDepth == 0 && isRecursing) {
            return;
        }

        // 标记为正在递归
        isRecursing = true;

        // 创建一个 Handler 对象，用于在主线程上执行延时任务
        Handler handler = new Handler(Looper.getMainLooper());

        // 20 秒后执行一次 checkOwned()
        handler.postDelayed(() -> {
            try {
                IAPSupport iAPSupport = IAPSupport.getInstance();
                iAPSupport.checkOwned(activity);
            } catch (Exception e) {
                // 捕获方法执行中的异常
                GalaLogManager.e(e);
            }

            // 结束递归
            isRecursing = false;

        }, 20000);
    }

}
