/*
 * Tests IAPManager against a billing store that the tests fill through TestStore, and checks the
 * messages sent to Unity in order. Each test launches MainActivity and calls InitIAP first. With
 * nothing added, every query and purchase answers as unpaid. No looper drain comes between the
 * calls and the assertions, so every message is sent synchronously.
 */
package endless.nightmare.weird.hospital.horror.scary.free.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.syvitor.pay.IAPManager;
import com.yifants.sdk.purchase.TestStore;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IAPManagerTest extends ActivityTestBase {
    private static final String SKU = "endless.nightmare.weird.hospital.horror.scary.free.android.part.499";

    @Before
    public void start() {
        launch();
        IAPManager.Instance.InitIAP();
    }

    private static void addProduct() throws Exception {
        TestStore.addProduct(
                "{\"productId\":\"" + SKU + "\",\"type\":\"inapp\",\"price\":\"$4.99\",\"description\":\"Parts\"}");
    }

    @Test
    public void emptyStoreAnswersUnpaid() {
        IAPManager.Instance.QuerySkuDetails("inApp");
        IAPManager.Instance.Purchase(SKU, "inApp", "key1");
        IAPManager.Instance.Purchase(SKU, "subs", "key2");
        IAPManager.Instance.QueryPurchases("inApp");
        IAPManager.Instance.QuerySkuDetails("subs");
        IAPManager.Instance.QueryPurchases("subs");
        // Six calls give five messages. The subs purchase reports failure without its key, and the
        // subs purchase query sends nothing at all.
        assertEquals(Arrays.asList("UACommunication.QuerySkuDetails()", "UACommunication.PayCallBack(false||||||key1)",
                "UACommunication.PayCallBack(false||||||)", "UACommunication.RecoveryOrder()",
                "UACommunication.QuerySkuDetails()"), sent());
        assertFalse(IAPManager.Instance.IsSubscribe());
    }

    @Test
    public void ownedSubscriptionSubscribes() throws Exception {
        TestStore.addPurchase(BillingClient.SkuType.SUBS, "{\"orderId\":\"GPA.2\",\"productId\":\"vip.month\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token2\"}");
        // An owned subscription is not reported to Unity; it only makes IsSubscribe true.
        IAPManager.Instance.QueryPurchases("subs");
        assertEquals(Collections.emptyList(), sent());
        assertTrue(IAPManager.Instance.IsSubscribe());
    }

    @Test
    public void productDetailsReachUnity() throws Exception {
        addProduct();
        IAPManager.Instance.QuerySkuDetails("inApp");
        // Details reach Unity as price|sku|description.
        assertEquals(Collections.singletonList("UACommunication.QuerySkuDetails($4.99|" + SKU + "|Parts)"), sent());
    }

    @Test
    public void buyingPaysWithTheKeyAndConsumesThePurchase() throws Exception {
        addProduct();
        IAPManager.Instance.Purchase(SKU, "inApp", "key1");
        List<String> sent = sent();
        assertEquals(1, sent.size());
        // The body is split on | into seven fields. The -1 limit keeps trailing empty fields, so a
        // message with empty fields would still count seven.
        String[] fields = sent.get(0).replaceFirst("^UACommunication\\.PayCallBack\\((.*)\\)$", "$1").split("\\|", -1);
        assertEquals(7, fields.length);
        assertEquals("true", fields[0]);
        assertEquals(SKU, fields[1]);
        // Fields 2 to 5 are only checked for being set: a positive number, then three non-empty
        // strings.
        assertTrue(Long.parseLong(fields[2]) > 0);
        for (int i = 3; i <= 5; i++) {
            assertFalse(fields[i].isEmpty());
        }
        assertEquals("key1", fields[6]);

        // An empty RecoveryOrder() shows that the bought purchase was consumed and is no longer
        // owned.
        IAPManager.Instance.QueryPurchases("inApp");
        assertEquals("UACommunication.RecoveryOrder()", sent().get(1));
    }

    @Test
    public void lostOrderIsReportedThenConsumedOnce() throws Exception {
        TestStore.addPurchase(BillingClient.SkuType.INAPP, "{\"orderId\":\"GPA.1\",\"productId\":\""
                + SKU + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token1\"}");
        IAPManager.Instance.QueryPurchases("inApp");
        // The first consume of token1 reports true and the second false, both with the sku. The
        // recovery query that follows then finds nothing.
        IAPManager.Instance.ConsumeOrder("token1");
        IAPManager.Instance.ConsumeOrder("token1");
        IAPManager.Instance.QueryPurchases("inApp");
        assertEquals(Arrays.asList("UACommunication.RecoveryOrder(GPA.1|" + SKU + ")", "UACommunication.ConsumeOrder(true|" + SKU + ")",
                "UACommunication.ConsumeOrder(false|" + SKU + ")", "UACommunication.RecoveryOrder()"), sent());
    }
}
