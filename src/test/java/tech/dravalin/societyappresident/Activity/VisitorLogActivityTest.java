/*
 * Tests for the visitor log, which lists visitors stored in the local database with the newest
 * first. The tests write rows straight into the database through DatabaseAdapter and then pause
 * and resume the screen so that it reads them again. They also check the photo a row shows after
 * row views are reused.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.adapter.DatabaseAdapterTest;
import tech.dravalin.societyappresident.adapter.DatabaseAdapter;
import tech.dravalin.societyappresident.model.Visitor;

@RunWith(RobolectricTestRunner.class)
public class VisitorLogActivityTest extends AppHost {

    @Test
    public void showsTheStoredVisitorsNewestFirst() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.card_view0).performClick();
        VisitorLogActivity log = (VisitorLogActivity) next(dashboard);
        RecyclerView list = log.findViewById(R.id.recycler_view);
        // The database is empty at the start, so the list has no rows.
        assertEquals(0, list.getAdapter().getItemCount());

        DatabaseAdapter database = new DatabaseAdapter(log);
        database.insertVisitor(DatabaseAdapterTest.visitor("Older", 201L, 1000L));
        database.insertVisitor(DatabaseAdapterTest.visitor("Newer", 301L, 2000L));
        // The screen reads the database again on resume, so the two rows just inserted appear only
        // after this call.
        resume(log);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        // The visitor with time 2000 comes before the one with 1000, so the list is sorted newest
        // first.
        assertEquals("Newer", text(row, R.id.tvName));
        assertEquals("98000Newer", text(row, R.id.tvPhone));
        assertEquals("Address of Newer", text(row, R.id.tvAddress));
        assertEquals("Delivery", text(row, R.id.tvPurpose));
        assertEquals("C-201", text(row, R.id.tvFlatNumber));
        // The expected time is formatted in the JVM's default time zone from the same 2000 ms
        // instant.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd hh:mm aa").format(new Date(2000L)), text(row, R.id.tvTime));
        assertEquals("Older", text(row(list, 1), R.id.tvName));

        row.performClick();
        // Tapping a row shows this toast.
        assertEquals("Reloading image, please wait", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutAPhotoDropsThePreviousOne() throws Exception {
        // An 8 by 8 PNG on disk, so the row has a real image to load from a file URI.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The screen is built directly, so its controller is kept here; AppHost.resume would not
        // know it.
        ActivityController<VisitorLogActivity> controller = Robolectric.buildActivity(VisitorLogActivity.class).setup();
        VisitorLogActivity log = controller.get();
        DatabaseAdapter database = new DatabaseAdapter(log);
        Visitor withPhoto = DatabaseAdapterTest.visitor("Pictured", 201L, 1000L);
        withPhoto.setProfileUrl(photo.toURI().toString());
        database.insertVisitor(withPhoto);
        controller.pause().resume();
        RecyclerView list = log.findViewById(R.id.recycler_view);
        // The photo loads asynchronously, so the test waits until the row's image view has a
        // drawable.
        waitFor(() -> ((ImageView) row(list, 0).findViewById(R.id.imageViewUserProfile)).getDrawable() != null);

        // A newer visitor without a photo takes the top row.
        database.insertVisitor(DatabaseAdapterTest.visitor("Unpictured", 301L, 2000L));
        // After the reload the top row may reuse the view that showed the photo.
        controller.pause().resume();
        View top = row(list, 0);
        assertEquals("Unpictured", text(top, R.id.tvName));
        // One second of looper time lets any pending load of the old photo finish. The image view
        // must still be empty afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(((ImageView) top.findViewById(R.id.imageViewUserProfile)).getDrawable());
    }
}
