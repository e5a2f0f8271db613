/*
 * Robolectric tests of DatabaseAdapter, each built on the application context. The visitor helper
 * makes a fully filled Visitor whose other fields follow from its name and flat id. Each test
 * inserts such visitors and reads them back through getFlatVisitors or getVisitors.
 */
package tech.dravalin.societyappresident.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tech.dravalin.societyappresident.model.Visitor;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    /**
     * Flat 201 gives flat A-101 in society 1, Green Park; any other id gives C-201 in society 2,
     * River View. The phone is "98000" plus the name, so "Second" gives "98000Second". A null
     * flatId throws when it is unboxed for the comparison.
     */
    public static Visitor visitor(String name, Long flatId, long time) {
        Visitor visitor = new Visitor();
        visitor.setName(name);
        visitor.setPhone("98000" + name);
        visitor.setAddress("Address of " + name);
        visitor.setPurpose("Delivery");
        visitor.setTimestamp(time);
        visitor.setFlatId(flatId);
        visitor.setFlatName(flatId == 201L ? "A-101" : "C-201");
        visitor.setSocietyId(flatId == 201L ? 1L : 2L);
        visitor.setSocietyName(flatId == 201L ? "Green Park" : "River View");
        return visitor;
    }

    @Test
    public void getFlatVisitorsGivesThatFlatsVisitorsFilledNewestFirst() {
        DatabaseAdapter database = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        database.insertVisitor(visitor("First", 201L, 1000L));
        // Flat 301's row must be left out, so flat 201 yields two visitors.
        database.insertVisitor(visitor("Other", 301L, 1500L));
        database.insertVisitor(visitor("Second", 201L, 2000L));

        List<Visitor> visitors = database.getFlatVisitors(201L);
        assertEquals(2, visitors.size());
        // Second (time 2000) must come before First (time 1000); every field is checked on it to
        // prove the full round trip.
        Visitor newest = visitors.get(0);
        assertEquals("Second", newest.getName());
        assertEquals("98000Second", newest.getPhone());
        assertEquals("Address of Second", newest.getAddress());
        assertEquals("Delivery", newest.getPurpose());
        assertEquals(2000L, newest.getTimestamp());
        assertEquals(Long.valueOf(201L), newest.getFlatId());
        assertEquals("A-101", newest.getFlatName());
        assertEquals(Long.valueOf(1L), newest.getSocietyId());
        assertEquals("Green Park", newest.getSocietyName());
        assertEquals("First", visitors.get(1).getName());
    }

    @Test
    public void deleteDataEmptiesTheTableAndLeavesItUsable() {
        DatabaseAdapter database = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        database.insertVisitor(visitor("Gone", 201L, 1000L));
        // The later insert proves the table still exists after deleteData.
        database.deleteData();
        assertEquals(0, database.getVisitors().size());
        database.insertVisitor(visitor("Kept", 301L, 3000L));
        assertEquals("Kept", database.getVisitors().get(0).getName());
    }
}
