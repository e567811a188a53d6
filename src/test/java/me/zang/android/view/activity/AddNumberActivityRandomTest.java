/*
 * Buys a random New York number with credit the test server adds, then walks through that number's
 * first setup and checks what the server stored. The credit label, the price and the number's
 * prefix are checked before confirming. After confirming, the server must hold the number for the
 * signed-in user, and the balance must have dropped by the price. The setup screen is then driven
 * through a call forward and a recorded greeting, with answer playing the part of each child
 * screen. Finally the server's routing table and the app's saved numbers are checked.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import android.widget.TextView;

import com.alohi.android.R;
import com.google.gson.JsonObject;

import me.zang.android.TestSupport;
import me.zang.android.model.NumberSettingProvider;
import me.zang.server.ZangServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityRandomTest {

    @Test
    public void buysARandomNumberInTheChosenCityWithTheCreditAdded() throws Exception {
        ZangServer server = ZangServer.start();
        server.addCredit("demo@zang.test", 10);
        AddNumberActivity add = AddNumberSteps.signInAndOpen().get();
        assertEquals("$10.00", ((TextView) add.findViewById(R.id.currentCreditTextView)).getText().toString());

        AddNumberSteps.chooseArea(add, "United States", 1); // New York
        AddNumberSteps.passResult(add, AddNumberSteps.chooseType(add, 0));
        AddNumberSteps.awaitPrice(add, "2.99 USD");
        // The area code of the chosen city shows as the number's prefix after the country code.
        assertTrue(add.number.startsWith("+1212"));

        AddNumberSteps.click(add, R.id.confirmButton);
        MyNumberSetupActivity setup = TestSupport.open(add, MyNumberSetupActivity.class);
        JsonObject number = server.number(add.number);
        assertNotNull(number);
        assertEquals("u1", number.get("owner_id").getAsString());
        // 10 of credit minus the 2.99 price leaves 7.01, and the 0.001 delta absorbs
        // floating-point rounding.
        assertEquals(7.01, server.account("demo@zang.test").getAsJsonObject("credit").get("credit").getAsDouble(), 0.001);
        assertTrue(setup.getIntent().getStringExtra("NumberCapabilities").contains("\"fax\":true"));

        // the first setup: a call forward, then a recorded greeting, then the save
        AddNumberSteps.click(setup, R.id.confirmButton);
        AddNumberSteps.click(setup, R.id.addExtensionButton);
        // The extension screen answers with result code 11 rather than RESULT_OK, and it carries
        // the forward number that the server check later expects under extension 1.
        answer(setup, AddExtensionActivity.class, 11, new Intent().putExtra("callForwardNumber", "+15557654321"));
        AddNumberSteps.click(setup, R.id.nextButton);
        File greeting = new File(setup.getFilesDir(), "greeting.amr");
        // A tiny file that starts with the AMR header gives the greeting step a real local file,
        // and the server check below expects the stored prompt to end in .amr.
        Files.write(greeting.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        AddNumberSteps.click(setup, R.id.greetingMessageTextView);
        answer(setup, AudioRecordActivity.class, Activity.RESULT_OK, new Intent().putExtra("localFileUri", greeting.getPath()));
        AddNumberSteps.click(setup, R.id.nextButton);
        // doneTitle returns an empty string until a fragment shows its done container, so the wait
        // only succeeds once the all-done title is visible.
        assertTrue(TestSupport.waitUntil(() -> doneTitle(setup).equals(setup.getString(R.string.all_done))));

        JsonObject table = server.number(add.number).getAsJsonObject("routing_table");
        // The destination of the routing table's first route names an application, and its config
        // holds both the greeting prompt and the extensions keyed by their digit.
        JsonObject day = server.application(table.getAsJsonArray("routes").get(0).getAsJsonObject().get("destination").getAsString());
        assertTrue(day.getAsJsonObject("config").get("prompt").getAsString().endsWith(".amr"));
        assertEquals("+15557654321", day.getAsJsonObject("config").getAsJsonObject("extensions").getAsJsonObject("1")
                .getAsJsonObject("config").get("phone_number").getAsString());
        // The bought number must also be among the numbers the app saved locally, not only on the
        // server.
        assertTrue(NumberSettingProvider.getInstance(setup).getSavedNumbers().stream().anyMatch(n -> n.number.equals(add.number)));
    }

    /** Answers the latest request for the started screen; earlier ones stay unanswered. */
    private static void answer(Activity activity, Class<?> started, int resultCode, Intent data) {
        // Requests are taken in the order they were started, and those for other screens are
        // dropped; if none matches, the shadow returns null and reading request.intent throws a
        // NullPointerException.
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(started.getName()));
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    /**
     * Searches the setup screen's fragments for one whose view shows the done container and
     * returns that fragment's title text. Fragments without a view are skipped, and the empty
     * string means no such fragment is visible yet.
     */
    private static String doneTitle(MyNumberSetupActivity setup) {
        for (Fragment f : setup.getSupportFragmentManager().getFragments()) {
            View done = f.getView() == null ? null : f.getView().findViewById(R.id.doneContainer);
            if (done != null && done.getVisibility() == View.VISIBLE) {
                return ((TextView) f.getView().findViewById(R.id.doneTitle)).getText().toString();
            }
        }
        return "";
    }
}
