package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.adapter.DatabaseAdapterTest;
import tech.dravalin.societyappresident.adapter.DatabaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class VisitorLogActivityTest extends AppHost {

    @Test
    public void showsTheStoredVisitorsNewestFirst() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.card_view0).performClick();
        VisitorLogActivity log = (VisitorLogActivity) next(dashboard);
        RecyclerView list = log.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        DatabaseAdapter database = new DatabaseAdapter(log);
        database.insertFlatList(DatabaseAdapterTest.visitor("Older", 201L, 1000L));
        database.insertFlatList(DatabaseAdapterTest.visitor("Newer", 301L, 2000L));
        resume(log);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Newer", text(row, R.id.tvName));
        assertEquals("98000Newer", text(row, R.id.tvPhone));
        assertEquals("Address of Newer", text(row, R.id.tvAddress));
        assertEquals("Delivery", text(row, R.id.tvPurpose));
        assertEquals("C-201", text(row, R.id.tvFlatNumber));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd hh:mm aa").format(new Date(2000L)), text(row, R.id.tvTime));
        assertEquals("Older", text(row(list, 1), R.id.tvName));

        row.performClick();
        assertEquals("Reloading image, please wait", ShadowToast.getTextOfLatestToast());
    }
}
