/*
 * Launches a camera or gallery request for one picture, then decodes the returned image in two
 * passes, cuts out its centred square, shrinks it and writes it as a JPEG into the cache
 * directory. onCreate starts the request and onActivityResult turns the answer into this screen's
 * result. cameraFile is the shared path the camera writes into, and it is also the fallback source
 * when the answer carries no URI.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo ("INTENT_ACTION" = "ACTION_CAMERA") or picks one ("ACTION_GALLERY"), crops its
 * centre square, scales it to at most SIZE pixels and returns RESULT_OK with the JPEG's
 * "imagePath". A cancelled or unreadable picture returns RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity {

    private static final int REQUEST_PICTURE = 1;
    private static final int SIZE = 640;

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the early return so that, after a recreation, the result handler can still
        // fall back to the camera's file.
        cameraFile = new File(new File(getCacheDir(), "camera"), "photo.jpg");
        // After a recreation the picture request is still outstanding, so it is not started again.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if ("ACTION_CAMERA".equals(getIntent().getStringExtra("INTENT_ACTION"))) {
            cameraFile.getParentFile().mkdirs();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".files", cameraFile));
            // Lets the camera app write into the file behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            // The camera's answer may carry no data, in which case the picture is read from
            // cameraFile; a gallery pick supplies its own URI.
            Uri uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(cameraFile);
            path = crop(uri);
        }
        setResult(path != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("imagePath", path));
        finish();
    }

    private String crop(Uri uri) {
        try {
            // a first pass reads the size only, so a large photo is decoded already scaled down
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            // One sampling factor is taken from the shorter side: a 4000 x 3000 photo gives
            // 3000/640 = 4 and decodes at about 1000 x 750, while an image under 640 pixels gives
            // 0, which is raised to 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
            options.inJustDecodeBounds = false;
            Bitmap picture = decode(uri, options);
            if (picture == null) {
                return null;
            }
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            // The square is never enlarged: a 400-pixel square stays 400, and a 750-pixel square
            // becomes 640.
            Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
            // A timestamped name keeps each crop in its own file.
            File file = new File(getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
