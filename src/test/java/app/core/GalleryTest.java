/*
 * Covers the gallery grid, the order-likes screen and the bitmap cache. It checks that the grid
 * loads, refreshes and opens an order for the tapped media. It also checks how the typed or
 * dragged amount is clamped and sent, and the lookup order of the cache from memory to disk to
 * decoding.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylalor.getlikes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.NetworkStandIn;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends NetworkTestBase {
    /**
     * The intent extra key that carries the serialized IgMedia into OrderLikesActivity.
     */
    private static final String EXTRA = "com.cylalor.getlikes.activities.OrderLikesActivity.extra_igmedia";

    @Test
    public void galleryShowsTheUsersMediaAndOpensOrderLikes() throws Exception {
        MainActivity2 main = openMainScreen(signIn("jane.public", "sunny-day-7", true));
        GridView grid = (GridView)main.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        ImageView cell = (ImageView)grid.getAdapter().getView(2, null, grid);
        // A cell's drawable becomes a CachedBitmap only once its thumbnail has loaded.
        waitFor(() -> cell.getDrawable() instanceof CachedBitmap);

        // Selects the gallery tab, so the refresh menu item acts on the grid. The grid empties at
        // once, then refills to three items.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        shadowOf(main).clickMenuItem(R.id.refresh);
        assertEquals(0, grid.getAdapter().getCount());
        waitFor(() -> grid.getAdapter().getCount() == 3);

        // Position 1 is the second media item, whose id is 3002.
        grid.performItemClick(null, 1, 1);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderLikesActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("3002", ((IgMedia)order.getSerializableExtra(EXTRA)).id);
    }

    /**
     * Opens the amount dialog, types the text, confirms it, then idles the looper so the label
     * update posted by the dialog runs.
     */
    private static void typeAmount(OrderLikesActivity activity, String amount) {
        activity.findViewById(R.id.button_enter_amount).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)shadowOf(dialog).getView()).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderingSendsTheAmountForTheMedia() throws Exception {
        IgMedia media = new IgMedia();
        media.id = "3001";
        media.url = "https://www.instagram.com/p/JaneRed01/";
        media.caption = "Red sunset over the bay";
        media.thumbnailUrl = "http://scontent.cdninstagram.com/v/3001.png";
        OrderLikesActivity activity = Robolectric.buildActivity(OrderLikesActivity.class,
                new Intent().putExtra(EXTRA, media)).setup().get();
        ImageView thumbnail = ThumbnailView.getImageView((ThumbnailView)activity.findViewById(R.id.thumbnail));
        waitFor(() -> thumbnail.getDrawable() != null);
        TextView amount = (TextView)activity.findViewById(R.id.amount);
        SeekBar seekBar = (SeekBar)activity.findViewById(R.id.seekBar);
        // The label reads seek progress plus one, so progress 41 reads "42 likes".
        assertEquals("1 likes", amount.getText().toString());
        seekBar.setProgress(41);
        assertEquals("42 likes", amount.getText().toString());

        // Typed amounts are clamped to the range 1 to 100. 250 becomes 100 and 0 becomes 1. An
        // empty entry afterwards leaves the earlier 40 untouched.
        typeAmount(activity, "250");
        assertEquals("100 likes", amount.getText().toString());
        typeAmount(activity, "0");
        assertEquals("1 likes", amount.getText().toString());
        typeAmount(activity, "40");
        typeAmount(activity, "");
        assertEquals("40 likes", amount.getText().toString());

        // The order request carries the amount together with the media's id, url, caption and
        // thumbnail url. The progress dialog closes once the backend answers.
        NetworkStandIn.Recorded request = backendRequestOf(() -> activity.findViewById(R.id.button_order).performClick());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(request.fields.values().containsAll(java.util.Arrays.asList(
                "40", media.id, media.url, media.caption, media.thumbnailUrl)));
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void cacheLooksInMemoryThenOnDiskThenDecodes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG that is small enough to decode quickly and still valid input for
        // decodeAndCache.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = "http://scontent.cdninstagram.com/v/cached.png";
        BitmapCache cache = new BitmapCache(context);
        assertNull(cache.getFromMemory(url));
        assertNull(cache.getFromDisk(url));
        // Decoding puts the bitmap in memory under its url, and the same object comes back from
        // getFromMemory.
        CachedBitmap decoded = cache.decodeAndCache(url, new ByteArrayInputStream(png.toByteArray()));
        assertSame(decoded, cache.getFromMemory(url));

        // A new cache shares the disk store but not the memory. A hit on disk is copied into
        // memory, so the next getFromMemory finds it.
        BitmapCache restarted = new BitmapCache(context);
        assertNull(restarted.getFromMemory(url));
        assertNotNull(restarted.getFromDisk(url));
        assertNotNull(restarted.getFromMemory(url));
        ThumbnailView view = new ThumbnailView(context, null);
        // loadImage returns true when the image is already cached, and then sets the drawable
        // straight away instead of downloading.
        assertTrue(new ImageLoader().loadImage(url, restarted, new ImageLoader.ImageTarget(view)));
        assertSame(restarted.getFromMemory(url), ThumbnailView.getImageView(view).getDrawable());
    }
}
