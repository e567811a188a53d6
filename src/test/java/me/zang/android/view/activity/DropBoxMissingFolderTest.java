/*
 * Checks that the Dropbox file list stays as it was when the tapped folder no longer exists. A
 * temporary folder with one subfolder and one file is set as the dropbox.folder property. The
 * activity is then taken through its first-run dialog and the library's auth screen, and resumed
 * so the listing loads. Once the two entries show, the folder is deleted and its row is tapped.
 * Loading must end with both entries still listed.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.dropbox.client2.android.AuthActivity;

import java.io.File;

import me.zang.android.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DropBoxMissingFolderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFolderRemovedElsewhereKeepsTheListItWasOpenedFrom() throws Exception {
        File greetings = folder.newFolder("Greetings");
        folder.newFile("notes.txt");
        // The two-entry listing waited for below is expected to come from this root: the folder
        // plus the file.
        System.setProperty("dropbox.folder", folder.getRoot().getPath());
        ActivityController<DropBoxActivity> controller = Robolectric.buildActivity(DropBoxActivity.class).setup();
        DropBoxActivity dropbox = controller.get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.open(dropbox, AuthActivity.class);
        // Pausing and resuming stands in for returning from the auth screen, the point where the
        // list is loaded.
        controller.pause().resume();
        ListView list = (ListView) dropbox.findViewById(R.id.listView);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2));

        // removed from another device after the list was shown
        assertTrue(greetings.delete());
        // Taps row 0, the folder that was just deleted. Its child list cannot be read, so the
        // screen must keep the list it came from.
        list.performItemClick(null, 0, 0);
        assertTrue(TestSupport.waitUntil(() -> dropbox.getLoadingView().getVisibility() == View.GONE));
        assertEquals(2, list.getAdapter().getCount());
    }
}
