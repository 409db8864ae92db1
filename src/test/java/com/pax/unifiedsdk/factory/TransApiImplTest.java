/*
 * Checks TransApiImpl's round trip with a payment app. startTrans puts the request's fields into
 * an intent for the activity that answers the entry action, and starts it for a result with
 * request code 100. onResult turns the returned intent into the response class that matches its
 * command_type. With no app answering the action nothing is started; a wrong request code, an
 * unmapped command_type or a cancelled result gives null.
 */
package com.pax.unifiedsdk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pax.unifiedsdk.message.BaseResponse;
import com.pax.unifiedsdk.message.SaleMsg;
import com.pax.unifiedsdk.message.ShowPageMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TransApiImplTest {
    private static final String ENTRY = "android.pax.payment.entry";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TransApiImpl api = new TransApiImpl();

    @Test
    public void aRequestGoesToThePaymentAppAndItsResultComesBackAsAResponse() {
        ComponentName payApp = new ComponentName("com.example.pay", "com.example.pay.EntryActivity");
        IntentFilter filter = new IntentFilter(ENTRY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity and its filter are registered so the implicit intent resolves; the DEFAULT
        // category is needed for an implicit activity intent to match.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(payApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(payApp, filter);
        ShowPageMsg.Request request = new ShowPageMsg.Request();
        request.setPageName("menu");
        request.setTimeout(30);

        assertTrue(api.startTrans(activity, request));

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, sent.requestCode);
        assertEquals(ENTRY, sent.intent.getAction());
        // The show-page request is sent as command_type 14, which onResult below maps back to
        // ShowPageMsg.Response.
        assertEquals(14, sent.intent.getIntExtra("command_type", 0));
        assertEquals("menu", sent.intent.getStringExtra("request_page_name"));
        assertEquals(30, sent.intent.getIntExtra("request_page_timeout", 0));
        // Besides the request's own fields, the intent carries sdk_version 1 and the caller's own
        // package name.
        assertEquals(1, sent.intent.getIntExtra("sdk_version", 0));
        assertEquals(activity.getPackageName(), sent.intent.getStringExtra("app_package"));

        Intent result = new Intent().putExtra("command_type", 14)
                .putExtra("rsp_code", 0).putExtra("rsp_msg", "OK");
        BaseResponse response = api.onResult(100, Activity.RESULT_OK, result);
        assertTrue(response instanceof ShowPageMsg.Response);
        assertEquals(0, response.getRspCode());
        assertEquals("OK", response.getRspMsg());
    }

    @Test
    public void withoutAPaymentAppOrAnAnswerToItsRequestNothingIsDone() {
        assertFalse(api.startTrans(activity, new ShowPageMsg.Request()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent declined = new Intent().putExtra("command_type", 2).putExtra("rsp_code", -1);
        // A non-zero rsp_code still yields a response, here a SaleMsg.Response for command_type 2,
        // so the caller reads the decline from getRspCode.
        assertEquals(-1, api.onResult(100, Activity.RESULT_OK, declined).getRspCode());
        assertTrue(api.onResult(100, Activity.RESULT_OK, declined) instanceof SaleMsg.Response);
        // A request code other than the 100 used by startTrans gives null, even for a valid
        // result.
        assertNull(api.onResult(101, Activity.RESULT_OK, declined));
        // A command_type with no response class mapped gives null.
        assertNull(api.onResult(100, Activity.RESULT_OK, new Intent().putExtra("command_type", 18)));
        // A cancelled result with no intent at all gives null rather than failing.
        assertNull(api.onResult(100, Activity.RESULT_CANCELED, null));
    }
}
