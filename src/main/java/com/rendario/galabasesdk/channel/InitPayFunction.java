package com.rendario.galabasesdk.channel;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;

/**
 * InitPayFunction 类实现了 GalaSdkIFunction 接口，
 * 用于初始化支付功能，根据不同的支付方式进行相应的处理。
 */
public class InitPayFunction implements GalaSdkIFunction {

    /**
     * 调用初始化支付功能的方法。
     *
     * @param params 传入的参数，通常是一个 JSON 字符串，包含支付相关的配置信息。
     * @param activity 当前应用的 Activity 实例。
     * @return 返回一个对象，可根据具体情况返回不同的结果，这里默认返回空字符串。
     */
    @Override
    public Object call(String params, Activity activity) {
        // getString throws JSONException when "payIds" is missing. This and any other exception is
        // caught and logged, and the game receives no init event.
        try {
            // 将传入的参数字符串解析为 JSONObject 对象
            JSONObject json = new JSONObject(params);
            // 获取支付方式类型
            String payWayType = json.optString("payWayType");
            // 判断支付方式是否为 RuStorePay 或 Channel
            if ("RuStorePay".equals(payWayType) || "Channel".equals(payWayType)) {
                // 获取支付 ID 列表
                String payIds = json.getString("payIds");
                if (payIds != null) {
                    // 使用指定的分隔符将支付 ID 字符串拆分为数组
                    String[] payIdArray = payIds.split("\\{#\\}");
                    if (payIdArray.length > 0) {
                        // 调用 initPay 方法初始化支付
                        initPay(activity, Arrays.asList(payIdArray));
                    }
                }
            } else {
                // 记录使用基础 SDK 处理支付的日志
                GalaLogManager.d("RuStore","使用基础SDK的InitPayFunction处理初始化支付");
                // 调用基础 SDK 的 InitPayFunction 处理支付初始化
                return new com.rendario.galabasesdk.base.functions.InitPayFunction().call(params, activity);
            }
        } catch (Exception e) {
            // 记录异常日志
            GalaLogManager.e(e);
        }
        // 默认返回空字符串
        return "";
    }

    /**
     * 初始化支付功能的私有方法。
     *
     * @param context 当前应用的 Activity 实例。
     * @param payIds 支付 ID 的列表。
     */
    private void initPay(Activity context, List<String> payIds) {
        // 将支付 ID 转换为 ProductId 列表
        List<ProductId> productIds = new ArrayList<>();
        for (String payId : payIds) {
            productIds.add(new ProductId(payId));
        }
        // 从 Rustore 商店获取商品信息
        Task<List<Product>> productsTask = RuStorePayClient.Companion.getInstance().getProductInteractor().getProducts(productIds);

        // 处理查询成功的回调
        productsTask.addOnSuccessListener((List<Product> products) -> {
            // 记录查询商品信息成功的日志
            GalaLogManager.i("RuStore","查询商品信息成功");
            // A null product list sends neither a success nor a failure event.
            if (products != null) {
                // 创建一个 JSONObject 用于存储商品信息
                JSONObject jsonObject = new JSONObject();
                try {
                    boolean currencyAdded = false;
                    // 创建一个用于格式化价格的 DecimalFormat 对象
                    DecimalFormat df = new DecimalFormat("0.00");
                    // 创建一个使用美国地区设置的 DecimalFormatSymbols 对象，确保使用点号作为小数点分隔符
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                    // Locale.US keeps '.' whatever the device locale. A Russian locale, for
                    // example, would otherwise print "99,00".
                    symbols.setDecimalSeparator('.');
                    // 设置 DecimalFormat 的 DecimalFormatSymbols
                    df.setDecimalFormatSymbols(symbols);
                    for (Product product : products) {
                        // 格式化商品价格
                        String formatted = df.format(product.getPrice().getValue() / 100f);
                        // 将商品 ID 和价格添加到 JSONObject 中
                        jsonObject.put(product.getProductId().getValue(), formatted);
                        // Currency is taken from the first product only and written once. The JSON
                        // therefore holds one "currency" key plus one key per product id.
                        if (!currencyAdded) {
                            currencyAdded = true;
                            // 添加货币信息
                            jsonObject.put("currency", product.getCurrency().getValue());
                        }
                    }
                    // 将初始化支付成功的结果分发给游戏
                    GalaBaseSdkInteractionHelper.dispatchEventToGame(
                        "gala_base_sdk_init_pay_success",
                        jsonObject.toString());
                } catch (JSONException e) {
                    // 记录异常日志
                    GalaLogManager.e(e);
                }
            }
        });

        // 处理查询失败的回调
        productsTask.addOnFailureListener((Throwable throwable) -> {
            // 记录查询商品信息失败的日志
            GalaLogManager.i("RuStore","查询商品信息失败: " + throwable.getMessage());
            // 将初始化支付失败的结果分发给游戏
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_init_pay_fail");
        });
    }
}
