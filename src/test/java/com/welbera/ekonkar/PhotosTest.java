/*
 * Robolectric tests for the photo grid opened from drawer row 3, run against a local web server
 * that serves a JSON search answer and one-colour PNG photos. They check paging, failed or
 * unreadable answers, the slideshow's share, save and wallpaper actions, and the interstitial
 * counter. Two shadows stand in for the host: the media scanner answers at once with a fixed
 * content URI, and the wallpaper service keeps the last bitmap it was given. Each test begins with
 * openGrid, which starts the server, clears the shared image list, serves page one and waits for
 * the full grid. Photos are told apart by the colour at their centre, whether drawn in a view,
 * saved to a file or set as wallpaper.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.model.CommonImagesArray;
import com.welbera.ekonkar.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Live Photos (drawer row 3): the paged grid, and the slideshow that it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhotosTest.ScanningHost.class, PhotosTest.WallpaperHost.class})
public class PhotosTest {
    // The only URI the scanner shadow reports, so the share intent's EXTRA_STREAM is compared
    // against it.
    private static final Uri MEDIA = Uri.parse("content://media/external/images/1");
    private MainActivity main;

    /** The host's media scanner calls back as a device's does. */
    @Implements(MediaScannerConnection.class)
    public static class ScanningHost {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
            // Calls back on the calling thread with only the first path, so the app's completion
            // code has run before scanFile returns.
            done.onScanCompleted(paths[0], MEDIA);
        }
    }

    /** The host's wallpaper service (Robolectric's own fails on SDK 35: no WallpaperDescription). */
    @Implements(WallpaperManager.class)
    public static class WallpaperHost {
        /**
         * Static, so the test can read what any WallpaperManager instance was given; it is not
         * reset between tests.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap picture, Rect crop, boolean backup, int which) {
            wallpaper = picture;
            // Non-zero, since setBitmap reports failure with 0.
            return 1;
        }
    }

    private static int colour(int n) {
        // Only red varies: photo n gets red 12*n, so photos 1 to 20 used here get red 12 to 240
        // and stay distinct (photo 3 is rgb(36,100,200)).
        return Color.rgb(12 * n, 100, 200);
    }

    /** Serves a search answer and its photos: photo n is 30+n px wide, one colour. */
    private static void servePage(int first, int count, int pages) {
        // Builds the photo array of one search answer and serves each photo's image under a path
        // made of its server 7, id and secret s.
        StringBuilder photos = new StringBuilder();
        for (int n = first; n < first + count; n++) {
            // A comma goes before every object but the first: first=1, count=2 gives
            // {"id":1,...},{"id":2,...}.
            photos.append(n == first ? "{" : ",{").append("\"id\":").append(n).append(",\"secret\":\"s\",\"server\":7,\"farm\":1,\"title\":\"Photo ").append(n).append("\"}");
            // The width 30+n lets the slideshow's share image be identified by intrinsic width:
            // photo 2 is 32 px and photo 3 is 33 px.
            Bitmap picture = Bitmap.createBitmap(30 + n, 20, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour(n));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the centre pixel stays exactly colour(n) even though the path
            // ends in .jpg.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            LocalWeb.serve("/7/" + n + "_s.jpg", 200, png.toByteArray());
        }
        // Replaces any earlier answer at this path; pages is the total the grid reads to decide
        // whether another page may be asked.
        LocalWeb.serve("/services/rest/", "{\"photos\":{\"pages\":" + pages + ",\"photo\":[" + photos + "]}}");
    }

    private GridView openGrid(int count, int pages) throws Exception {
        LocalWeb.start();
        // The list is static and outlives activities, so without clearing it earlier tests' photos
        // would add to the grid's count.
        CommonImagesArray.unlimited_listOfImages.clear();
        servePage(1, count, pages);
        main = Device.start();
        Device.drawerRow(main, 3);
        GridView grid = (GridView) main.findViewById(R.id.grid_images);
        // Waits for both the full count and the hidden loader, so a test starts with no request in
        // flight.
        Device.until(() -> grid.getCount() == count && !loading());
        return grid;
    }

    private boolean loading() {
        // isShown is true only if the view and every ancestor are visible.
        return main.findViewById(R.id.illusion_container).isShown();
    }

    private static long logged(String what) {
        // Logs pile up through a test, so each count covers every request since the test began.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(what)).count();
    }

    private static void toEnd(GridView grid) {
        // Selecting the last cell scrolls the grid to its end, which is what asks for the next
        // page; the half second lets that request start.
        grid.setSelection(grid.getCount() - 1);
        Device.idle(500);
    }

    private static int centre(Bitmap picture) {
        // Photos are one colour, so scaling or cropping leaves the middle pixel at colour(n).
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static int centre(View view) {
        // The view must already be laid out: createBitmap throws on a zero width or height.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return centre(picture);
    }

    private static int savedColour() throws Exception {
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Ek Onkar").listFiles();
        // Exactly one saved file is expected; deleting it after reading lets the next save again
        // leave exactly one.
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        saved[0].delete();
        return centre(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private View screen(int id) {
        // The slideshow's views live in the fragment held by replace_fragment_layout, so lookups
        // go through that fragment's view.
        return main.getSupportFragmentManager().findFragmentById(R.id.replace_fragment_layout).getView().findViewById(id);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void gridAppendsTheNextPageUntilTheLast() throws Exception {
        GridView first = openGrid(10, 2);
        // Waits until the first cell has drawn photo 1 before it is tapped.
        Device.until(() -> centre(first.getChildAt(0)) == colour(1));
        first.performItemClick(first.getChildAt(0), 0, 0); // back from a photo: the grid keeps its pages
        Device.idle(1000);
        main.onBackPressed();
        Device.idle(1000);
        Device.until(() -> !loading());
        // The grid is looked up again because going back can build a new view.
        assertEquals(10, ((GridView) main.findViewById(R.id.grid_images)).getCount());
        main.onBackPressed(); // opened anew, it starts over at page one
        Device.drawerRow(main, 3);
        Device.until(() -> !loading());
        GridView grid = (GridView) main.findViewById(R.id.grid_images);
        assertEquals(10, grid.getCount());

        // Page two (photos 11 to 20) is served before the scroll, so the request finds it.
        servePage(11, 10, 2);
        toEnd(grid);
        Device.until(() -> grid.getCount() == 20 && !loading());
        assertEquals(1, logged("&page=2&"));
        toEnd(grid);
        // The answer said two pages, so reaching the end again asks for no third.
        assertEquals(0, logged("&page=3&"));
    }

    @Test
    public void aFailedPageOrBadJsonHidesTheLoaderAndKeepsTheGrid() throws Exception {
        GridView grid = openGrid(10, 3);
        // An HTTP 500 with an empty body for the next page.
        LocalWeb.serve("/services/rest/", 500, new byte[0]);
        toEnd(grid);
        assertEquals(1, logged("&page=2&"));
        Device.until(() -> !loading());
        assertEquals(10, grid.getCount());
        servePage(11, 10, 3); // the failed page is asked again at the next scroll to the end
        // Scrolling up a little first makes the next toEnd a fresh arrival at the end.
        grid.smoothScrollBy(-100, 100);
        toEnd(grid);
        Device.until(() -> grid.getCount() == 20 && !loading());

        // A truncated body that cannot be parsed as JSON.
        LocalWeb.serve("/services/rest/", "{\"photos\":");
        main.onBackPressed();
        Device.drawerRow(main, 3);
        // Twice in all: once from openGrid and once from this reopening.
        assertEquals(2, logged("&page=1&"));
        Device.until(() -> !loading());
        // Reopening clears the list and the unreadable answer adds nothing, so it ends empty.
        assertEquals(0, CommonImagesArray.unlimited_listOfImages.size());
    }

    @Test
    public void slideshowAsksForStorageThenSwipesSharesSavesAndSetsTheWallpaper() throws Exception {
        GridView grid = openGrid(3, 1);
        // Tapping the second cell opens the slideshow at photo 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Device.idle(1000);
        ViewPager pager = (ViewPager) screen(R.id.pager);
        TextView header = (TextView) screen(R.id.header);
        assertEquals("Photo 2", header.getText().toString());
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // Denying write access gives a toast; the later long click then shows an alert instead of
        // the menu.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        pager.getChildAt(0).performLongClick();
        assertEquals("Please allow access to write external storage.", alert());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView shared = (ImageView) screen(R.id.share_img); // the start page shares before a swipe
        // The share image holds photo 2 (32 px wide) before any swipe.
        Device.until(() -> shared.getDrawable().getIntrinsicWidth() == 32);
        Device.tap(screen(R.id.share));
        assertEquals(MEDIA, shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing also writes the photo into the gallery folder.
        assertEquals(colour(2), savedColour());

        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // Nine touch events 30 ms apart: x runs from 0.9 of the width at i=0 down to 0.1 at i=8, a
        // leftward drag of 80% that turns to the next page.
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, action, w * (0.9f - 0.1f * i), y, 0));
        }
        assertEquals("Photo 3", header.getText().toString());

        Device.until(() -> shared.getDrawable().getIntrinsicWidth() == 33);
        Device.tap(screen(R.id.share));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(MEDIA, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(colour(3), savedColour());

        View page = pager.getChildAt(0); // the last photo's page is the rightmost
        for (int i = 1; i < pager.getChildCount(); i++) {
            // ViewPager children are not kept in page order, so the rightmost one is picked by its
            // left edge.
            page = pager.getChildAt(i).getLeft() > page.getLeft() ? pager.getChildAt(i) : page;
        }
        View shown = page;
        Device.until(() -> centre(shown) == colour(3));
        page.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_togallery).performClick();
        Device.idle(2000);
        assertEquals("Image saved Successfully", alert());
        assertEquals(colour(3), savedColour());

        page.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setwallpaper).performClick();
        Device.idle(2000);
        assertEquals("Wallpaper Set", alert());
        // The wallpaper shadow holds the bitmap the app set, and its centre is photo 3's colour.
        assertEquals(colour(3), centre(WallpaperHost.wallpaper));
    }

    @Test
    public void interstitialIsAskedOnEveryFifthVisitAfterTheFirst() throws Exception {
        openGrid(1, 1);
        PreferenceManager prefs = new PreferenceManager(main);
        visitSlideshow();
        // With 4 saved, the next visit takes the counter to 5 and asks no ad; the visit after
        // takes it to 6, and only that one asks.
        prefs.saveCounterForAD("wallpaperslides", "4");
        visitSlideshow();
        // Counts the log line written when an ad is asked for.
        assertEquals(0, logged("stand-in: no ad for"));
        visitSlideshow();
        assertEquals("6", prefs.getCounterforAD("wallpaperslides"));
        assertEquals(1, logged("stand-in: no ad for"));
    }

    private void visitSlideshow() {
        GridView grid = (GridView) main.findViewById(R.id.grid_images);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Stays 3.5 s on the slideshow before going back.
        Device.idle(3500);
        main.onBackPressed();
        Device.idle(1000);
    }
}
