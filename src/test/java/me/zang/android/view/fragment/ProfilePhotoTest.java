/*
 * Picks a gallery picture for the profile. The camera icon's item 1 starts CropImageActivity with
 * INTENT_ACTION set to ACTION_GALLERY, and that activity fires a get-content pick. The test
 * answers with the file URI of a 300 x 200 PNG, takes the crop activity's OK result and hands it
 * to the host. It passes when the server account's profile_image is a stored .jpg, POST
 * /api/storage was requested and the locally saved user has the same image path.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alohi.android.R;

import java.io.File;
import java.io.FileOutputStream;

import me.zang.android.TestSupport;
import me.zang.android.model.UserProvider;
import me.zang.android.view.activity.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {

    @Test
    public void aCroppedGalleryPictureBecomesTheProfileImage() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        screen.profile.getView().findViewById(R.id.cameraIconProfile).performClick();
        ProfileScreen.choose(1);
        CropImageActivity crop = screen.open(screen.host, CropImageActivity.class);
        Intent cropStart = screen.opened;
        assertEquals("ACTION_GALLERY", cropStart.getStringExtra("INTENT_ACTION"));

        // the gallery hands back a 300 x 200 picture
        File picture = new File(crop.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The OK result is checked right after the pick, with no user cropping step in between.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();

        shadowOf(screen.host).receiveResult(cropStart, Activity.RESULT_OK, cropped);
        // Waits until profile_image is no longer JSON null, then reads it once so the later checks
        // all compare one value.
        assertTrue(TestSupport.waitUntil(() -> !screen.server.account("demo@zang.test").get("profile_image").isJsonNull()));
        String image = screen.server.account("demo@zang.test").get("profile_image").getAsString();
        assertTrue(image, image.matches("/storage/.+\\.jpg"));
        assertTrue(screen.server.requests().contains("POST /api/storage"));
        // The locally saved user is polled on its own, apart from the server check.
        assertTrue(TestSupport.waitUntil(() -> image.equals(UserProvider.getInstance(screen.host).loadUser().getProfileImage())));
    }
}
