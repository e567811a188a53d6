/*
 * Imports an audio file through the Google Drive picker into the recorder and checks that the
 * bytes arrive unchanged. A 200 KiB file of seeded random bytes is placed in the folder named by
 * drive.folder. The recorder opens GoogleDriveActivity for a result, and that screen asks for a
 * pick with request code 22. The pick's result is fed back by hand. The Drive screen's result then
 * goes to the recorder, whose own result points at a local copy whose contents must equal the
 * original.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alohi.android.R;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import me.zang.android.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveImportTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importsTheFilePickedInDrive() throws Exception {
        // 200 × 1024 = 204800 bytes. The fixed seed 1 gives the same content on every run.
        byte[] welcome = new byte[200 * 1024];
        new Random(1).nextBytes(welcome);
        Files.write(new File(folder.getRoot(), "welcome.m4a").toPath(), welcome);
        System.setProperty("drive.folder", folder.getRoot().getPath());
        // Storage write permission is granted up front, since the import writes the copied file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // as MorningNightFragment opens it to edit an announcement that has no clip yet (request 333)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class).putExtra("fullScreen", false)
                .putExtra("localFileUri", (String) null).putExtra("serverFileUrl", (String) null).putExtra("can be Empty", false);
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, start).setup().get();
        // Opens the import choices. The Drive button is clicked only after that.
        recorder.findViewById(R.id.importVoiceButton).performClick();
        TestSupport.waitUntil(() -> true);
        recorder.findViewById(R.id.importGoogleDriveButton).performClick();
        // Takes the intent the recorder started for a result, then builds the Drive screen from it
        // as the system would.
        ShadowActivity.IntentForResult toDrive = shadowOf(recorder).getNextStartedActivityForResult();
        GoogleDriveActivity drive = Robolectric.buildActivity(GoogleDriveActivity.class, toDrive.intent).setup().get();

        assertTrue(TestSupport.waitUntil(() -> shadowOf(drive).getLastIntentSenderRequest() != null));
        // The code the Drive screen uses for its picker request. The same 22 is used when the
        // result comes back.
        assertEquals(22, shadowOf(drive).getLastIntentSenderRequest().requestCode);
        DriveId picked = DriveId.decodeFromString("DriveId:welcome.m4a");
        // Returns the picked file's DriveId under the picker's response extra, as the picker
        // would.
        drive.onActivityResult(22, Activity.RESULT_OK, new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, picked));
        assertTrue(TestSupport.waitUntil(drive::isFinishing));
        // While finishing, the loading text must read the downloading string.
        assertEquals(drive.getString(R.string.downloading), ((TextView) drive.findViewById(R.id.textViewLoading)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(drive).getResultCode());

        // Passes the Drive screen's result intent to the recorder under its original request.
        shadowOf(recorder).receiveResult(toDrive.intent, Activity.RESULT_OK, shadowOf(drive).getResultIntent());
        TestSupport.waitUntil(() -> true);
        recorder.findViewById(R.id.confirmButton).performClick();
        assertTrue(TestSupport.waitUntil(recorder::isFinishing));
        // The recorder returns the local path in localFileUri, and the copy there must match the
        // original byte for byte.
        File imported = new File(shadowOf(recorder).getResultIntent().getStringExtra("localFileUri"));
        assertArrayEquals(welcome, Files.readAllBytes(imported.toPath()));
    }
}
