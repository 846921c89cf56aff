/*
 * Tests the image-picking screens under Robolectric with a fake media store. Photos answers every
 * query with three photos in one album and is registered under the "media" authority by the tests
 * that need it. Picks collect in the static Bimp.tempSelectBitmap list, which setUp clears.
 * Screens hand results back through intents the shadows record, and each test feeds those intents
 * to the next screen with buildActivity or receiveResult.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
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
import android.widget.GridView;
import android.widget.ToggleButton;

import com.lzx.iteam.selectimage.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Images: album multi-pick with its limit (ImageFileActivity → ShowImagesActivity), single pick with the pager's confirm. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {

    /** The device's media store: three photos in the album "Camera". */
    public static class Photos extends ContentProvider {
        /**
         * Returning true reports that the provider loaded.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri, selection, arguments and order are ignored. Rows come out as p3, p2, p1, so
         * position 1 is p2, which the single-pick test expects.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 3; i >= 1; i--) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    // The album-name column gets "Camera" and every other requested column gets
                    // the file path, so all three rows fall into one album.
                    row[k] = MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[k]) ? "Camera"
                            : "/sdcard/DCIM/Camera/p" + i + ".jpg";
                }
                c.addRow(row);
            }
            return c;
        }

        /** MediaStore.scanFile, which the platform calls for a file:// camera output */
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Returns the same content uri under EXTRA_STREAM whatever method or argument is
            // given.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
            return out;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        Bimp.tempSelectBitmap.clear();
        // done by each screen that opens the album (SendTalkActivity, CreateNewEventActivity, EventDetailContentActivity)
        com.lzx.iteam.selectimage.Res.init(RuntimeEnvironment.getApplication());
    }

    /** A reply on an event may carry 3 images at most: the limit reaches the album grid; a 4th pick is refused. */
    @Test
    public void albumPickStopsAtTheLimit() {
        Robolectric.setupContentProvider(Photos.class, "media");
        // image_number 2 is passed on to the photo grid as imageNumber and caps selection at two,
        // so the third toggle is refused.
        ImageFileActivity albums = Robolectric.buildActivity(ImageFileActivity.class,
                new Intent().putExtra("image_number", 2)).setup().get();
        GridView folders = (GridView) albums.findViewById(R.id.image_file_grid);
        // One folder, because all three rows share the album name "Camera".
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        Intent show = AppFlow.nextStarted(albums);
        assertEquals(2, show.getIntExtra("imageNumber", 0));
        assertEquals("Camera", show.getStringExtra("folderName"));

        ShowImagesActivity grid = Robolectric.buildActivity(ShowImagesActivity.class, show).setup().get();
        GridView photos = (GridView) grid.findViewById(com.lzx.iteam.selectimage.Res.getWidgetID("showallphoto_myGrid"));
        for (int i = 0; i < 3; i++) {
            // Each cell is built straight from the adapter, so the toggles work without a laid-out
            // grid.
            View cell = photos.getAdapter().getView(i, null, photos);
            ToggleButton toggle = (ToggleButton) cell.findViewById(R.id.toggle_button);
            toggle.performClick();
        }
        // Three toggles, but only two picks stored: the third is refused at the limit.
        assertEquals(2, Bimp.tempSelectBitmap.size());
        // Confirming finishes both the photo grid and the album list behind it.
        grid.findViewById(com.lzx.iteam.selectimage.Res.getWidgetID("showallphoto_ok_button")).performClick();
        assertTrue(grid.isFinishing());
        assertTrue(albums.isFinishing());
    }

    /** Recent photos → full-screen confirm → the chosen path comes back. */
    @Test
    public void singlePickConfirmedInThePager() {
        Robolectric.setupContentProvider(Photos.class, "media");
        SelectImageActivity recent = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        GridView grid = (GridView) recent.findViewById(R.id.recent_image);
        // All three photos from the provider show as recent images.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is p2, given the provider's row order.
        grid.performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pager = shadowOf(recent).getNextStartedActivityForResult();
        assertEquals(1, pager.intent.getIntExtra("image_origin", 0));

        ImagePagerActivity confirm = Robolectric.buildActivity(ImagePagerActivity.class, pager.intent).setup().get();
        confirm.findViewById(R.id.btn_choose_confirm).performClick();
        Intent chosen = shadowOf(confirm).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // Hands the pager's result back to the recent screen, which must then set its own OK
        // result carrying the same path.
        shadowOf(recent).receiveResult(pager.intent, Activity.RESULT_OK, chosen);
        assertEquals(Activity.RESULT_OK, shadowOf(recent).getResultCode());
        assertEquals("/sdcard/DCIM/Camera/p2.jpg", shadowOf(recent).getResultIntent().getStringExtra("imagePath"));
    }

    /** The chosen photos in full screen (as SendTalkActivity's preview opens them): each page shows its file. */
    @Test
    public void pagerShowsLocalPhotos() throws Exception {
        java.util.ArrayList<String> files = new java.util.ArrayList<String>();
        // Two PNGs, 20 and 21 pixels wide, written to the cache directory as local files for the
        // pager.
        for (int i = 0; i < 2; i++) {
            java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "v" + i + ".png");
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(20 + i, 10, android.graphics.Bitmap.Config.ARGB_8888);
            java.io.FileOutputStream out = new java.io.FileOutputStream(f);
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            files.add(f.getAbsolutePath());
        }
        // image_origin 2 with image_index 1 opens the pager on the second file, so the indicator
        // must start with "2".
        Intent intent = new Intent().putExtra("image_origin", 2).putExtra("image_urls", files).putExtra("image_index", 1);
        final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        final android.widget.TextView indicator = (android.widget.TextView) pager.findViewById(R.id.indicator);
        AppFlow.waitUntil("second page shown", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return indicator.getText().toString().startsWith("2");
            }
        });
        // For this origin, the save-to-gallery button is hidden.
        assertEquals(View.GONE, pager.findViewById(R.id.btn_sava_to_gallery).getVisibility());
        final android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager.findViewById(R.id.pager);
        // Passes only when the pager holds two pages and each page's image has a bitmap drawable,
        // meaning both files were decoded.
        AppFlow.waitUntil("photo drawn", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < vp.getChildCount(); i++) {
                    android.widget.ImageView iv = (android.widget.ImageView) vp.getChildAt(i).findViewById(R.id.image);
                    if (!(iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return false;
                }
                return vp.getChildCount() == 2;
            }
        });
    }

    /** Take a photo: the camera writes where it is told, the preview confirms, the path comes back. */
    @Test
    public void takePhotoPreviewedAndReturned() throws Exception {
        Robolectric.setupContentProvider(Photos.class, "media");
        // setup() makes the screen start the camera at once, for a result.
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the platform hands the camera a media-store uri for the file the app named
        java.io.File shot = new java.io.File((String) org.robolectric.util.ReflectionHelpers.getField(take, "mTakePhotoImagePath"));
        shot.getParentFile().mkdirs();
        java.io.FileOutputStream fos = new java.io.FileOutputStream(shot);
        android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
        // An empty result intent: the screen must rely on the path it stored itself, not on data
        // returned by the camera.
        shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        org.robolectric.shadows.ShadowActivity.IntentForResult preview = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(shot.getAbsolutePath(), preview.intent.getStringExtra("imagePath"));
        ImagePagerActivity confirm = Robolectric.buildActivity(ImagePagerActivity.class, preview.intent).setup().get();
        confirm.findViewById(R.id.btn_choose_confirm).performClick();
        // Feeding the preview's confirmation back finishes the screen with the photo's path as its
        // result.
        shadowOf(take).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertTrue(take.isFinishing());
        assertEquals(shot.getAbsolutePath(), shadowOf(take).getResultIntent().getStringExtra("imagePath"));
    }
}
