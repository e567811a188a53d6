/*
 * Checks that PdfViewActivity, opened with the storage path of a received fax, asks for storage
 * permission before loading anything. Once the permission is granted, it must fetch the PDF from
 * the server's storage and show the page count. The test logs in and reads the fax history through
 * CallLogManager to find the file the same way the call log would. It then drives the activity
 * through the permission request and hands the result back by hand.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.controller.CallLogManager;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.model.entity.Track;
import me.zang.android.rest.model.entity.HistoryResponse;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {

    @Test
    public void opensTheFaxOfARecordWithItsPageCountOnceStorageIsAllowed() throws Exception {
        ZangServer server = ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        HistoryResponse page = TestSupport.await(CallLogManager.getInstance(app)
                .getHistory("+12025551230", null, AppTypeContract.APP_TYPE_RECEIVE_FAX, null, null)).getOnNextEvents().get(0);
        // the fax with a file, whose last track's data.file CallLogFragment.openFax hands on
        String file = null;
        // Keeps the last non-null file seen across the records. A record whose last track has no
        // file leaves the earlier value in place, so the loop ends with the last record in the
        // page that carries a file.
        for (HistoryRecord record : page.embedded.records) {
            Track track = record.tracks.get(record.tracks.size() - 1);
            file = track.data.file != null ? track.data.file : file;
        }
        assertEquals(ZangServer.STORAGE_URL + "/fax-2001.pdf", file);

        Intent start = new Intent(app, PdfViewActivity.class).putExtra("storage path", file);
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, start).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(pdf).getLastRequestedPermission();
        // The request code is read back here so the same code can be passed to
        // onRequestPermissionsResult below. The document stays unloaded (core is null) while the
        // request is unanswered.
        assertEquals(2, request.requestCode);
        assertNull(pdf.core);

        // The permission is granted in the shadow and the callback is invoked directly, so the
        // activity sees both the granted state and the result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pdf.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Loading runs asynchronously, so the test polls until core is set and then checks that
        // the server really served the file.
        assertTrue(TestSupport.waitUntil(() -> pdf.core != null));
        assertTrue(server.requests().contains("GET /api/storage/fax-2001.pdf"));
        // With three pages, the label starts at page 1 of 3. The slider's maximum is pages minus
        // one (3 − 1 = 2), one step per page after the first.
        assertEquals(3, pdf.core.countPages());
        assertEquals("1 / 3", ((TextView) pdf.findViewById(R.id.pageNumber)).getText().toString());
        assertEquals(2, ((SeekBar) pdf.findViewById(R.id.pageSlider)).getMax());
    }
}
