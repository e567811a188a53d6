/*
 * Drives the profile header's camera option end to end. Tapping the camera icon and choosing item
 * 0 starts CropImageActivity, which fires an image-capture intent. The test plays the camera: it
 * writes a red JPEG to the crop activity's cache file camera/photo.jpg, returns RESULT_OK with no
 * data and relays the crop result to the host. It passes once the header shows a red pixel and the
 * server account's profile_image is a stored .jpg. Native graphics mode makes bitmaps really
 * encode and decode pixels.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;

import com.alohi.android.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileCameraPhotoTest {

    @Test
    public void theHeaderShowsTheUploadedCameraPhoto() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        screen.profile.getView().findViewById(R.id.cameraIconProfile).performClick();
        ProfileScreen.choose(0);
        CropImageActivity crop = screen.open(screen.host, CropImageActivity.class);
        // This intent is saved now because screen.opened is overwritten by the next started() or
        // open() call, and the host needs this exact intent to match the crop result.
        Intent cropStart = screen.opened;
        Intent camera = shadowOf(crop).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera writes a red photo to the file it was handed and returns no data
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo is written where the test expects CropImageActivity to read a capture that
        // comes back with null data.
        try (FileOutputStream out = new FileOutputStream(new File(new File(crop.getCacheDir(), "camera"), "photo.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
        // Hands the crop activity's own result code and intent to the host, as Android does when
        // the crop screen finishes.
        shadowOf(screen.host).receiveResult(cropStart, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // the header loads the stored file from the server, cross-fading from the placeholder
        assertTrue(TestSupport.waitUntil(() -> {
            Drawable shown = screen.profile.profileImage.getDrawable();
            // During the cross-fade the view shows a TransitionDrawable, and its layer 1 is the
            // incoming image.
            Drawable loaded = shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown;
            int pixel = loaded instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) loaded).getBitmap().getPixel(5, 5) : 0;
            // The thresholds allow for JPEG compression instead of demanding pure red. A drawable
            // that is not from Glide gives pixel 0, which fails the check and keeps the poll
            // going.
            return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
        }));
        assertTrue(screen.server.account("demo@zang.test").get("profile_image").getAsString().matches("/storage/.+\\.jpg"));
    }
}
