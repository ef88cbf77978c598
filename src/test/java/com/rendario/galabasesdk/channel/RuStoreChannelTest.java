/*
 * Calls the SDK's pay functions by name through GalaBaseSdkManager against a RuStore client that
 * StoreForTests configures, and reads the results two ways: game events caught by the listener as
 * "name data" strings, and log lines under TRACKING_TAG. Each test resets the store, starts
 * GameEntry and then installs the listener, in that order. call() runs a function and then drains
 * the main looper, because Task listeners post to the main thread. Ownership checks run 20 seconds
 * after a payment, so @After drains them before the next test starts.
 */
package com.rendario.galabasesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.example.GameEntry;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.rustore.sdk.pay.StoreForTests;

/** The game joins the channel, calls its functions by name and reads the events. */
@RunWith(RobolectricTestRunner.class)
public class RuStoreChannelTest {
    /**
     * Tag of the log lines the SDK writes for each function call and ownership check; tracked()
     * reads their messages in log order.
     */
    private static final String TRACKING_TAG = "RuStore支付打点";
    /**
     * Each event is stored as its name, a space and its data, so empty data leaves a trailing
     * space, as in "gala_base_sdk_init_pay_fail ".
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<GameEntry> game;

    @Before
    public void openGame() {
        // Runs before GameEntry is built, because building it hands its launch intent to the
        // store, and the first test expects exactly one intent.
        StoreForTests.reset();
        game = Robolectric.buildActivity(GameEntry.class).setup();
        GalaBaseSdkInteractionHelper.setGameEventListener((eventName, data) -> events.add(eventName + " " + data));
    }

    @After
    public void runPendingChecks() {
        // The delayed ownership check is shared by all PayFunctions; let it finish before the next test.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
    }

    private void call(String function, String params) {
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().callGalaBaseSdkFunction(function, params);
        // Without this idle, the results that Task listeners post would still be queued, and
        // events would be empty at the next assert.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> tracked() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TRACKING_TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Inserts productId and orderId without escaping, so they must not contain quotes.
     */
    private static String pay(String productId, String orderId) {
        return "{\"payWayType\":\"RuStorePay\",\"productId\":\"" + productId + "\",\"orderId\":\"" + orderId + "\"}";
    }

    @Test
    public void gameJoinsChannelAndHandsItsIntents() {
        // Creation hands one intent and newIntent adds a second. The size stays 2 after recreate,
        // so recreating does not hand the intent again.
        assertEquals(1, StoreForTests.proceededIntents().size());
        assertEquals(game.get().getIntent(), StoreForTests.proceededIntents().get(0));
        Intent storeReturn = new Intent(Intent.ACTION_VIEW);
        game.newIntent(storeReturn);
        assertEquals(storeReturn, StoreForTests.proceededIntents().get(1));
        game.recreate();
        assertEquals(2, StoreForTests.proceededIntents().size());

        call("gala_base_sdk_pay_check_login", "");
        assertEquals("PayCheckLoginFunction", tracked().get(0));
    }

    @Test
    public void initPaySendsStorePricesWithDotUnderRussianLocale() throws Exception {
        StoreForTests.addProduct("gem_small", 9900, "RUB");
        StoreForTests.addProduct("gem_big", 19900, "RUB");
        Locale before = Locale.getDefault();
        // Under ru-RU the default decimal separator is a comma, so the expected "99.00" shows
        // prices are written with a dot. 9900 minor units give 99.00 and 19900 give 199.00.
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            // The payIds value lists product ids joined by {#}.
            call("gala_base_sdk_init_pay", "{\"payWayType\":\"RuStorePay\",\"payIds\":\"gem_small{#}gem_big\"}");
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("gala_base_sdk_init_pay_success "));
        JSONObject prices = new JSONObject(events.get(0).substring("gala_base_sdk_init_pay_success ".length()));
        // Two product prices plus the currency key make three keys.
        assertEquals(3, prices.length());
        assertEquals("99.00", prices.getString("gem_small"));
        assertEquals("199.00", prices.getString("gem_big"));
        assertEquals("RUB", prices.getString("currency"));
    }

    @Test
    public void initPayFailures() {
        // Empty payIds fails with empty data, a missing payIds key sends no event at all, and a
        // payWayType other than RuStorePay fails with empty data.
        call("gala_base_sdk_init_pay", "{\"payWayType\":\"RuStorePay\",\"payIds\":\"\"}");
        assertEquals("gala_base_sdk_init_pay_fail ", events.get(0));
        call("gala_base_sdk_init_pay", "{\"payWayType\":\"RuStorePay\"}");
        assertEquals(1, events.size());
        call("gala_base_sdk_init_pay", "{\"payWayType\":\"GooglePay\",\"payIds\":\"a\"}");
        assertEquals("gala_base_sdk_init_pay_fail ", events.get(1));
        assertEquals(2, events.size());
    }

    @Test
    public void paidPurchaseSucceedsAndIsCheckedTwentySecondsLater() throws Exception {
        StoreForTests.addProduct("gem_small", 9900, "RUB");
        // While paid is on, the purchase succeeds and is recorded as PAID, which later ownership
        // checks read.
        StoreForTests.setPaid(true);
        call("gala_base_sdk_pay", pay("gem_small", "o-1"));
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("gala_base_sdk_pay_success "));
        JSONArray orderIds = new JSONObject(events.get(0).substring("gala_base_sdk_pay_success ".length())).getJSONArray("orderIds");
        assertEquals("o-1", orderIds.getString(0));
        assertTrue(tracked().contains("PayFunction:" + pay("gem_small", "o-1")));

        // After 19 seconds only the payment's two tracked lines exist. The 20th second fires the
        // delayed check, which logs the CheckOwnedPurchasesFail line because the user was never
        // authorized.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(2, tracked().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("CheckOwnedPurchasesFail-->未授权，无法查询购买清单", tracked().get(2));
    }

    @Test
    public void payFailures() {
        StoreForTests.addProduct("gem_small", 9900, "RUB");
        // Paid is off, so the purchase fails and the event carries the order id.
        call("gala_base_sdk_pay", pay("gem_small", "o-1"));
        assertEquals("gala_base_sdk_pay_fail o-1", events.get(0));
        // A second payment within 20 s shares the pending check.
        call("gala_base_sdk_pay", pay("gem_small", "o-2"));
        // Without an orderId the failure data is empty.
        call("gala_base_sdk_pay", "{\"payWayType\":\"RuStorePay\",\"productId\":\"gem_small\"}");
        assertEquals("gala_base_sdk_pay_fail ", events.get(2));
        call("gala_base_sdk_pay", "{\"payWayType\":\"GooglePay\",\"productId\":\"gem_small\",\"orderId\":\"o-3\"}");
        assertEquals("gala_base_sdk_pay_fail o-3", events.get(3));

        // Although several pay calls fall inside one 20-second window, exactly one
        // CheckOwnedPurchases line appears.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        int checks = 0;
        for (String line : tracked()) {
            checks += line.startsWith("CheckOwnedPurchases") ? 1 : 0;
        }
        assertEquals(1, checks);
    }

    @Test
    public void checkLoginRecoversAllPaidPurchasesInOneEvent() throws Exception {
        StoreForTests.addProduct("gem_small", 9900, "RUB");
        StoreForTests.setPaid(true);
        call("gala_base_sdk_pay", pay("gem_small", "o-1"));
        call("gala_base_sdk_pay", pay("gem_small", "o-2"));
        call("gala_base_sdk_pay_check_login", "");
        // While the user is unauthorized, check_login logs the fail line and sends no event.
        assertEquals("CheckOwnedPurchasesFail-->未授权，无法查询购买清单", tracked().get(tracked().size() - 1));

        // Once the user is authorized, both PAID purchases come back in one success event, in the
        // order they were recorded.
        StoreForTests.setAuthorized(true);
        events.clear();
        call("gala_base_sdk_pay_check_login", "");
        assertEquals(1, events.size());
        JSONArray orderIds = new JSONObject(events.get(0).substring("gala_base_sdk_pay_success ".length())).getJSONArray("orderIds");
        assertEquals("[\"o-1\",\"o-2\"]", orderIds.toString());
    }

    @Test
    public void checkLoginWithNothingPaidSendsNoEvent() {
        StoreForTests.setAuthorized(true);
        call("gala_base_sdk_pay_check_login", "");
        assertTrue(events.isEmpty());
        // With no PAID purchase, the second RuStore log line holds this message and no event is
        // sent.
        assertEquals("没有已购买商品", ShadowLog.getLogsForTag("RuStore").get(1).msg);
    }
}
