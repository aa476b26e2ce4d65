/*
 * Unit checks for helper modules: JSON reply parsing, error text lookup, building customer request
 * bodies, phone formatting, the auth header, AES, and the single-click listener.
 * JSONParser.codeStatus and Customers.statusId are static and set by each status check, so each
 * assertion reads them right after the call they belong to.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralbevex.onboard.modules.AESUtils;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.formatter.PhoneFormatting;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.token.JavaCustomAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void jsonParserReadsSuccessFailureAndMalformedReplies() {
        // A status-200 reply carrying one user item.
        String ok = "{\"status\":\"200\",\"message\":\"Welcome\",\"items\":[{\"id\":\"2\",\"name\":\"Baraka Mushi\",\"pinStatus\":\"0\"}]}";
        assertTrue(JSONParser.isStatus200(ok));
        assertEquals("200", JSONParser.codeStatus);
        List<Users> users = new JSONParser().toUserArrayList(ok);
        assertEquals(1, users.size());
        assertEquals("Baraka Mushi", users.get(0).getName());
        assertEquals("0", users.get(0).getPinStatus());
        // A user item without a token gives "" rather than null.
        assertEquals("", users.get(0).getToken());

        String failed = "{\"status\":\"404\",\"message\":\"The Pin you entered does not exist\"}";
        assertFalse(JSONParser.isStatus200(failed));
        assertEquals("404", JSONParser.codeStatus);
        assertEquals("The Pin you entered does not exist", JSONParser.getErrorFromJson(null, failed));
        // A key missing from the reply gives "".
        assertEquals("", JSONParser.getValueFromJson(null, failed, "title"));
        assertTrue(new JSONParser().toUserArrayList(failed).isEmpty());

        // Non-JSON, empty and null replies all fail; each resets codeStatus to "" rather than
        // keeping the earlier 404.
        for (String bad : new String[]{"<html>Bad Gateway</html>", "", null}) {
            assertFalse(JSONParser.isStatus200(bad));
            assertEquals("", JSONParser.codeStatus);
            assertEquals("", JSONParser.getFieldValue(bad, "message"));
            assertTrue(new JSONParser().toUserArrayList(bad).isEmpty());
        }
    }

    @Test
    public void errorHandlerExplainsCodesAndPassesTextThrough() {
        for (String code : new String[]{"003", "511", "524", "404"}) {
            String text = ErrorHandler.getErrorByStatusCode(code);
            // Known codes must map to readable text that differs from the code itself.
            assertNotEquals(code, text);
            assertFalse(text.isEmpty());
        }
        // Text that is not a known code is returned as given; null still yields a non-empty
        // message.
        assertEquals("Connection reset", ErrorHandler.getErrorByStatusCode("Connection reset"));
        assertFalse(ErrorHandler.getErrorByStatusCode(null).isEmpty());
    }

    @Test
    public void customersBuildsBodiesAndKeepsTheReturnedId() throws Exception {
        Customers customer = new Customers();
        customer.setBusinessName("Kariakoo Traders");
        customer.setTradingAs(null);
        customer.setTillMobile("0712000111");
        // getJSONData reads the customer stored in the static global list, so it is set before the
        // body is built.
        Customers.setGlobalList(customer);
        JSONObject body = Customers.getJSONData(Arrays.asList("businessName", "tradingAs"));
        // Only the requested keys go into the body, and a null tradingAs is sent as "".
        assertEquals(2, body.length());
        assertEquals("Kariakoo Traders", body.getString("businessName"));
        assertEquals("", body.getString("tradingAs"));

        assertTrue(Customers.isStatus200("{\"status\":\"200\",\"id\":\"17\"}"));
        assertEquals("17", Customers.statusId);
        assertFalse(Customers.isStatus200("{\"status\":\"400\",\"message\":\"x\"}"));
        // A failed status clears the id kept from the earlier 200 reply.
        assertEquals("", Customers.statusId);
        assertFalse(Customers.isStatus200("not json"));
    }

    @Test
    public void phoneFormattingGivesOneFormForEveryPrefix() {
        // Local with 0, with country code, international with spaces, and bare nine digits must
        // all format the same way.
        for (String number : new String[]{"0712345678", "255712345678", "+255 712 345 678", "712345678"})
            assertEquals(number, "+255 (712) 345-678", PhoneFormatting.setFormat(number));
    }

    @Test
    public void theHeaderEnumIsReadAfresh() throws Exception {
        // Reading get again must build a fresh header; one second later the time in it has
        // changed.
        String first = JavaCustomAuth.JCA_HEADER.get.toString();
        Thread.sleep(1100); // the header holds the time to the second
        assertNotEquals(first, JavaCustomAuth.JCA_HEADER.get.toString());
    }

    @Test
    public void aesRoundTripsAndEmptyDecryptsToEmpty() {
        String secret = AESUtils.encrypt("0712345678");
        // The ciphertext must differ from the plain text and decrypt back to it.
        assertNotEquals("0712345678", secret);
        assertEquals("0712345678", AESUtils.decrypt(secret));
        assertEquals("", AESUtils.decrypt(""));
    }

    @Test
    public void singleClickIgnoresASecondTapUntilTheIntervalPasses() {
        // A one-element array, so the anonymous listener can increment the count.
        int[] clicks = {0};
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        };
        View button = new View(RuntimeEnvironment.getApplication());
        listener.onClick(button);
        // A second tap at the same instant is ignored.
        listener.onClick(button);
        assertEquals(1, clicks[0]);
        // After 999 ms the interval has not yet passed, so the tap is still ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        listener.onClick(button);
        assertEquals(1, clicks[0]);
        // At a full 1000 ms the tap counts, which is why RegisterTest.next idles one second before
        // each press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        listener.onClick(button);
        assertEquals(2, clicks[0]);
    }
}
