/*
 * Builds an order Level with an items child and a tags child, then runs the same three flat rows
 * through two aggregation paths and prints the results. The first path iterates an
 * AggregatingIterable over the plain row maps. The second path pushes each row, copied into a
 * DataMap, into an Aggregator whose RowContainerPort prints each record it is handed. The
 * Aggregator needs close() after the last row.
 */
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.common.aggregator.AggregatingIterable;
import com.pb.spectrum.common.aggregator.Aggregator;
import com.pb.spectrum.common.aggregator.Level;
import com.pb.spectrum.common.aggregator.RowContainerPort;

import java.util.List;
import java.util.Map;

/**
 * Nests flat order rows into one record per order, first through AggregatingIterable, then
 * through Aggregator writing to an OutputPort.
 */
public class NestRows {
    public static void main(String[] args) {
        Level order = new Level(true);
        order.addField("orderId", "id");
        order.addField("customer", "customer");
        Level items = order.addChild("items", true);
        items.addField("sku", "sku");
        items.addField("qty", "qty");
        Level tags = order.addChild("tags", false);
        tags.addField("tag", "tag");

        // Rows one and two share orderId 1, so they should merge into one order record with two
        // items; row three starts order 2.
        List<Map<String, Object>> rows = List.of(
                Map.of("orderId", 1, "customer", "Ann", "sku", "A-1", "qty", 2, "tag", "gift"),
                Map.of("orderId", 1, "customer", "Ann", "sku", "B-7", "qty", 1, "tag", "express"),
                Map.of("orderId", 2, "customer", "Bob", "sku", "C-3", "qty", 5, "tag", "bulk"));

        DataMapFactory factory = new DataMapFactory();
        System.out.println("AggregatingIterable:");
        // AggregatingIterable reads the plain Map rows straight from the iterator, so no DataMap
        // copies are needed on this path.
        for (Object record : new AggregatingIterable(factory, rows.iterator(), order)) {
            System.out.println(record);
        }

        System.out.println("Aggregator with RowContainerPort:");
        Aggregator aggregator = new Aggregator(factory, new RowContainerPort(System.out::println), order);
        for (Map<String, Object> row : rows) {
            // aggregate takes one DataMap at a time, so each plain Map is copied through the
            // factory first.
            aggregator.aggregate(factory.create(row));
        }
        // The tests expect a record to be written only when a row with a new key arrives, or on
        // close; without this call order 2 would never print.
        aggregator.close();
    }
}
