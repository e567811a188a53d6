/*
 * Checks that AudioRecordActivity refuses to confirm with no audio and rejects files over 5 MB,
 * whether they arrive as file or content URIs. It also checks that a file can be imported through
 * DropBoxActivity. Test files are written into a temporary folder, whose path is set as the
 * dropbox.folder system property. Picked serves one path through a content provider, so the
 * content-URI case resolves to the same large file. After the Dropbox pick, the recorder's result
 * must point to a local copy with exactly the chosen file's bytes.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.dropbox.client2.android.AuthActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AudioImportTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusesFilesOver5MbAndImportsOneFromDropbox() throws Exception {
        // 5 * 1024 * 1024 + 1 is 5,242,881 bytes, one byte over the limit, so the size check is
        // tested right at its edge.
        File big = file("big.mp3", 5 * 1024 * 1024 + 1);
        // 300 KiB is well under the limit, and its bytes are kept to compare with the imported
        // copy at the end.
        byte[] hello = Files.readAllBytes(file("Greetings/hello.mp3", 300 * 1024).toPath());
        // A non-audio file in the same root becomes the Dropbox list row that must show as
        // disabled.
        file("notes.txt", 10);
        System.setProperty("dropbox.folder", folder.getRoot().getPath());

        // as MorningNightFragment opens it for a new announcement (request 222)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)
                .putExtra("can be Empty", false).putExtra("fullScreen", false);
        // With can be Empty set to false, confirming without audio must show the warning and leave
        // the screen open.
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, start).setup().get();
        recorder.findViewById(R.id.confirmButton).performClick();
        assertTrue(shows(recorder, recorder.getString(R.string.you_should_provide_an_audio)));
        assertFalse(recorder.isFinishing());

        recorder.findViewById(R.id.importVoiceButton).performClick();
        assertTrue(TestSupport.waitUntil(() -> recorder.findViewById(R.id.importSDCardButton).getVisibility() == View.VISIBLE));
        recorder.findViewById(R.id.importSDCardButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker answers with a file URI to the oversized file, which must be refused, and the
        // clear button stays disabled because no audio was taken.
        shadowOf(recorder).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertTrue(shows(recorder, recorder.getString(R.string.file_too_large)));
        assertFalse(recorder.findViewById(R.id.clearVoiceButton).isEnabled());

        // the same file as the picker hands it over most often: a content URI
        Picked.path = big.getPath();
        // The provider is registered under the test.picker authority, so the content URI below
        // resolves through its query to the oversized file's path.
        Robolectric.buildContentProvider(Picked.class).create("test.picker");
        TestSupport.waitUntil(() -> true);
        recorder.findViewById(R.id.importSDCardButton).performClick();
        picker = shadowOf(recorder).getNextStartedActivityForResult();
        shadowOf(recorder).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.picker/audio/1")));
        assertFalse(recorder.findViewById(R.id.clearVoiceButton).isEnabled());

        TestSupport.waitUntil(() -> true);
        recorder.findViewById(R.id.importDropboxButton).performClick();
        ShadowActivity.IntentForResult toDropbox = shadowOf(recorder).getNextStartedActivityForResult();
        // The Dropbox screen is built from the very intent the recorder started, so its result can
        // later be handed back against that request.
        ActivityController<DropBoxActivity> controller = Robolectric.buildActivity(DropBoxActivity.class, toDropbox.intent).setup();
        DropBoxActivity dropbox = controller.get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.open(dropbox, AuthActivity.class);
        controller.pause().resume();

        ListView list = (ListView) dropbox.findViewById(R.id.listView);
        // The root's three entries are listed. Row 1 is the oversized file, which can be clicked
        // but is refused. Row 2, the text file, is disabled.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3));
        assertTrue(list.getAdapter().isEnabled(1));
        assertFalse(list.getAdapter().isEnabled(2));
        list.performItemClick(null, 1, 1);
        assertTrue(shows(dropbox, dropbox.getString(R.string.file_too_large)));
        // Row 0 opens the Greetings folder, which holds only hello.mp3, so the list shrinks to one
        // row and the next click imports that file and finishes the screen.
        list.performItemClick(null, 0, 0);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        assertTrue(TestSupport.waitUntil(dropbox::isFinishing));
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must have reached 100 by the time the Dropbox screen finishes.
        assertEquals(100, progress.getCurrentProgress());

        // The Dropbox result is passed to the recorder by hand, keyed by the intent that started
        // the Dropbox screen.
        shadowOf(recorder).receiveResult(toDropbox.intent, Activity.RESULT_OK, shadowOf(dropbox).getResultIntent());
        TestSupport.waitUntil(() -> true);
        recorder.findViewById(R.id.confirmButton).performClick();
        assertTrue(TestSupport.waitUntil(recorder::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The returned path points to the local copy, whose bytes must equal those of the 300 KiB
        // source.
        File imported = new File(shadowOf(recorder).getResultIntent().getStringExtra("localFileUri"));
        assertArrayEquals(hello, Files.readAllBytes(imported.toPath()));
    }

    /**
     * Creates the file and any parent folders under the temporary root. It fills the file with
     * pseudo-random bytes seeded by the size, so the same size always gives the same content.
     */
    private File file(String name, int size) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    /** A media provider that knows one file. */
    public static class Picked extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the path the test set
         * before creating it.
         */
        static String path;

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its URI or selection, returns one row whose DATA column holds
         * path, which is how a content URI is mapped to a file here.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Whether a view of the activity's window shows the text, as a crouton does. */
    static boolean shows(Activity activity, String text) throws InterruptedException {
        // The message shows only after the click has returned, so the decor view is polled instead
        // of checked once.
        return TestSupport.waitUntil(() -> TestSupport.shows(activity.getWindow().getDecorView(), text));
    }
}
