/*
 * Records a new night greeting and a new announcement extension through the audio recorder screen,
 * then checks how saving uploads them. The first save holds a greeting over the size limit, so it
 * fails with an error banner and leaves the screen open. After a smaller greeting is recorded, the
 * second save succeeds. The server's menu must then point both prompts at uploaded files whose
 * bytes match the recordings. The helper answer plays the recorder's part by writing a clip to
 * disk and handing its path back as the result.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import java.io.File;
import java.nio.file.Files;

import me.zang.android.TestSupport;
import me.zang.android.ZangApp;
import me.zang.android.model.entity.number.Menu;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.StorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class MyNumberSettingsGreetingTest {

    /** What the recorder hands back: a clip it left in the app's folder. */
    private static File answer(MyNumberSettingsActivity settings, ShadowActivity.IntentForResult recorder, String name,
                               byte[] sound) throws Exception {
        // The clip is written under the app directory that StorageProvider reports, and its path
        // goes back in the localFileUri extra with RESULT_OK.
        File clip = new File(StorageProvider.getInstance(RuntimeEnvironment.getApplication()).getAppDirectory(), name);
        Files.write(clip.toPath(), sound);
        shadowOf(settings).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("localFileUri", clip.getPath()));
        // Idling the main looper lets the activity finish handling the result before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return clip;
    }

    @Test
    public void aNewNightGreetingAndAnnouncementAreUploadedAndNamedByTheMenuAClipPast5MBIsRefused() throws Exception {
        MyNumberSettingsActivity settings = NumberSettingsScreen.open("+12025551230");
        settings.findViewById(R.id.tab02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View night = settings.pagerAdapter.getNightFragment().getView();
        night.findViewById(R.id.greetingMessageTextView).performClick();
        ShadowActivity.IntentForResult recorder = NumberSettingsScreen.started(settings, AudioRecordActivity.class);
        // Only the low 16 bits are compared, because the support library packs a fragment's index
        // above them when a fragment starts the request. Request code 111 is the greeting request.
        assertEquals(111, recorder.requestCode & 0xffff);
        // The recorder is given the greeting path that the server returned when the settings
        // loaded.
        assertEquals("/storage/night-greeting.wav", recorder.intent.getStringExtra("serverFileUrl"));
        // Six megabytes of zero bytes, 6291456 in all, is past the 5 MB limit named in the test's
        // title.
        File tooLong = answer(settings, recorder, "1700000000000.amr", new byte[6 * 1024 * 1024]);

        night.findViewById(R.id.addExtensionButton).performClick();
        AddExtensionActivity add = TestSupport.open(settings, AddExtensionActivity.class);
        add.findViewById(R.id.announcementButton).performClick();
        // The add screen's result is passed back with no data, so only its code counts. Choosing
        // an announcement makes the settings screen start the recorder again with request code
        // 222.
        shadowOf(settings).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        recorder = NumberSettingsScreen.started(settings, AudioRecordActivity.class);
        assertEquals(222, recorder.requestCode & 0xffff);
        // The extra is read with a default of true, so this check fails unless the recorder is
        // explicitly told that an empty clip is not allowed.
        assertFalse(recorder.intent.getBooleanExtra("can be Empty", true));
        byte[] hours = "#!AMR\n opening hours".getBytes();
        answer(settings, recorder, "1700000000001.amr", hours);

        // Save first shows a confirmation dialog, and its positive button starts the uploads.
        shadowOf(settings).clickMenuItem(R.id.action_save);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ViewGroup croutons = (ViewGroup) settings.findViewById(R.id.croutonContainer);
        // The error appears as a child view of the crouton container. The test waits for the first
        // one and reads its text.
        assertTrue(TestSupport.waitUntil(() -> croutons.getChildCount() > 0));
        assertEquals(settings.getString(R.string.file_too_large),
                ((TextView) croutons.getChildAt(0).findViewById(R.id.errorText)).getText().toString());
        // A refused upload keeps the screen open, so the greeting can be recorded again.
        assertFalse(settings.isFinishing());

        // a shorter greeting; the announcement, uploaded the first time, is not sent again
        night.findViewById(R.id.greetingMessageTextView).performClick();
        recorder = NumberSettingsScreen.started(settings, AudioRecordActivity.class);
        // Reopening the recorder hands it the last local clip for the greeting, even though that
        // clip was refused.
        assertEquals(tooLong.getPath(), recorder.intent.getStringExtra("localFileUri"));
        byte[] greeting = "#!AMR\n recorded greeting".getBytes();
        answer(settings, recorder, "1700000000002.amr", greeting);
        NumberSettingsScreen.save(settings);

        Menu menu = NumberSettingsScreen.onServer("+12025551230").night;
        assertStored(greeting, menu.config.prompt);
        // The announcement added last is the menu's third extension, stored under the key "3".
        assertEquals("announcement", menu.config.extensions.get("3").type);
        assertStored(hours, menu.config.extensions.get("3").config.prompt);
    }

    private static void assertStored(byte[] sound, String prompt) throws Exception {
        // Uploaded files get paths of the form /storage/f, digits, then .amr, unlike the seeded
        // .wav paths. The prompt doubles as the failure message.
        assertTrue(prompt, prompt.matches("/storage/f\\d+\\.amr"));
        // The file name is the prompt without its /storage/ prefix. The body of the first emitted
        // response is read in full and compared byte for byte.
        Response file = TestSupport.await(ZangApp.getRestClient().create(AccountService.class)
                .getFile(prompt.replace("/storage/", ""), null)).getOnNextEvents().get(0);
        assertArrayEquals(sound, StorageProvider.readBytes(file.getBody().in()));
    }
}
