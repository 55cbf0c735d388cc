/*
 * Checks how a Level tree nests flat rows into records, through both AggregatingIterable and
 * Aggregator. Most tests build a Level, drain rows through the aggregate helper, and compare the
 * result with nested LinkedHashMaps and lists built by map(). The comparison uses Map and List
 * equality, so only content has to match. The shared ORDER_ROWS and ORDER_RECORDS pair five rows
 * with the two records they should yield. Other tests cover Level lookups and copies, the writing
 * of absent keys, single-map children and a refused scalar root.
 */
package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import static org.junit.Assert.*;

public class AggregationTest {
    private final DataMapFactory factory = new DataMapFactory();

    /** A map of the given keys and values, nulls allowed. */
    private static Map<String, Object> map(Object... keysAndValues) {
        // LinkedHashMap accepts null values and keeps key order. An odd argument count fails at
        // keysAndValues[i + 1] with ArrayIndexOutOfBoundsException.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The raw Map element type lets one helper accept both plain maps and DataMaps.
     */
    private List<Object> aggregate(Level level, List<? extends Map> rows) {
        List<Object> records = new ArrayList<>();
        for (Object record : new AggregatingIterable(factory, rows.iterator(), level)) {
            records.add(record);
        }
        return records;
    }

    /** Orders with a list of items, each item with a list of serial numbers. */
    private static Level orders() {
        // Three levels deep: orderId is written as id, items is a list of maps, and serials, per
        // ORDER_RECORDS, is a list of bare values.
        Level level = new Level(true);
        level.addField("orderId", "id");
        Level items = level.addChild("items", true);
        items.addField("sku", "sku");
        items.addChild("serials", false).addField("serial", "serial");
        return level;
    }

    /**
     * Trace: rows one and two share orderId 1 and sku A, so s1 and s2 join one item; B follows; A
     * recurs as a new item; orderId 2 starts the second record.
     */
    private static final List<Map<String, Object>> ORDER_ROWS = Arrays.asList(
            map("orderId", 1, "sku", "A", "serial", "s1"),
            map("orderId", 1, "sku", "A", "serial", "s2"),
            map("orderId", 1, "sku", "B", "serial", "s3"),
            map("orderId", 1, "sku", "A", "serial", "s4"),
            map("orderId", 2, "sku", "C", "serial", "s5"));

    // Only consecutive equal items merge: A, A, B, A gives three elements.
    private static final List<Object> ORDER_RECORDS = Arrays.asList(
            map("id", 1, "items", Arrays.asList(
                    map("sku", "A", "serials", Arrays.asList("s1", "s2")),
                    map("sku", "B", "serials", Arrays.asList("s3")),
                    map("sku", "A", "serials", Arrays.asList("s4")))),
            map("id", 2, "items", Arrays.asList(
                    map("sku", "C", "serials", Arrays.asList("s5")))));

    @Test
    public void iterableNestsPlainMapsAndDataMaps() {
        Level level = orders();
        assertEquals(ORDER_RECORDS, aggregate(level, ORDER_ROWS));
        // The same Level serves a later aggregation that starts with the last record's key.
        assertEquals(ORDER_RECORDS.subList(1, 2), aggregate(level, ORDER_ROWS.subList(4, 5)));

        // DataMap rows with the same content must give the same records as plain maps.
        List<DataMap> dataMaps = new ArrayList<>();
        for (Map<String, Object> row : ORDER_ROWS) {
            dataMaps.add(factory.create(row));
        }
        assertEquals(ORDER_RECORDS, aggregate(orders(), dataMaps));

        // No rows yields no records, not one empty record.
        assertEquals(Collections.emptyList(), aggregate(orders(), Collections.<Map>emptyList()));
    }

    @Test
    public void iteratorPastTheEndThrows() {
        // Five rows give exactly two records, so a third next() has nothing left.
        Iterator<Object> iterator = new AggregatingIterable(factory, ORDER_ROWS.iterator(), orders()).iterator();
        iterator.next();
        iterator.next();
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::next);
    }

    @Test
    public void aggregatorWritesEachRecordToThePortWhenFinished() {
        List<DataMap> written = new ArrayList<>();
        Aggregator aggregator = new Aggregator(factory, new RowContainerPort(written::add), orders());
        // All four rows carry orderId 1, so the order stays open and nothing is written yet.
        for (int i = 0; i < 4; i++) {
            aggregator.aggregate(factory.create(ORDER_ROWS.get(i)));
        }
        assertEquals(Collections.emptyList(), written);
        // orderId 2 closes order 1, which is written now.
        aggregator.aggregate(factory.create(ORDER_ROWS.get(4)));
        assertEquals(ORDER_RECORDS.subList(0, 1), written);
        aggregator.close();
        // A second close must not write order 2 again; written still holds two records.
        aggregator.close();
        assertEquals(ORDER_RECORDS, written);
    }

    @Test
    public void levelAnswersForItsTreeAndCopiesRunOnTheirOwn() {
        Level level = orders();
        assertThrows(IllegalArgumentException.class, () -> level.addChild("items", false));
        Level items = level.getChild("items");
        assertNotNull(items);
        // getChild searches only direct children; serials hangs under items.
        assertNull(level.getChild("serials"));
        assertTrue(level.containsField("id"));
        // Fields are looked up by their output name, id, not by the row key orderId.
        assertFalse(level.containsField("orderId"));
        assertTrue(level.hasChildren());
        assertFalse(items.getChild("serials").hasChildren());

        // The original and the copy each give the full result afterwards, so a run on one leaves
        // the other unchanged.
        Level copy = new Level(level);
        assertEquals(ORDER_RECORDS, aggregate(level, ORDER_ROWS));
        assertEquals(ORDER_RECORDS, aggregate(copy, ORDER_ROWS));
    }

    @Test
    public void outputNullsDecidesWhetherAnAbsentKeyIsWritten() {
        Level level = new Level(true);
        level.addField("a", "a");
        level.addField("b", "b", false);
        // Trace: the empty row writes a as null and omits b, which was added with false; the row
        // holding b as null writes b; the full row writes both.
        assertEquals(Arrays.asList(map("a", null), map("a", null, "b", null), map("a", 1, "b", 2)),
                aggregate(level, Arrays.asList(map(), map("b", null), map("a", 1, "b", 2))));
    }

    @Test
    public void singleMapChildIsOneMapAndSplitsRecordsWhenItDiffers() {
        Level level = new Level(true);
        level.addField("id", "id");
        // addChild with a third argument of false gives one map, not a list; city changing from X
        // to Y splits id 1 into two records.
        level.addChild("address", true, false).addField("city", "city");
        level.addChild("tags", false).addField("tag", "tag");
        assertEquals(Arrays.asList(
                        map("id", 1, "address", map("city", "X"), "tags", Arrays.asList("t1", "t2")),
                        map("id", 1, "address", map("city", "Y"), "tags", Arrays.asList("t3"))),
                aggregate(level, Arrays.asList(
                        map("id", 1, "city", "X", "tag", "t1"),
                        map("id", 1, "city", "X", "tag", "t2"),
                        map("id", 1, "city", "Y", "tag", "t3"))));
    }

    @Test
    public void listElementWithoutChildrenIsAddedForEachRow() {
        Level level = new Level(true);
        level.addField("id", "id");
        level.addChild("items", true).addField("sku", "sku");
        // A list child without children adds an element for every row, so two equal rows give two
        // equal elements.
        assertEquals(Arrays.asList(map("id", 1, "items", Arrays.asList(map("sku", "A"), map("sku", "A")))),
                aggregate(level, Arrays.asList(map("id", 1, "sku", "A"), map("id", 1, "sku", "A"))));
    }

    @Test
    public void scalarRootIsRefused() {
        Level level = new Level(false);
        level.addField("id", "id");
        // A root Level built with false must be refused with IllegalArgumentException once
        // aggregation runs.
        assertThrows(IllegalArgumentException.class,
                () -> aggregate(level, Arrays.asList(map("id", 1))));
    }
}
