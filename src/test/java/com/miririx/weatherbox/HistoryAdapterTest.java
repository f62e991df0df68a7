/*
 * Robolectric tests that add HistoryItem records to a HistoryAdapter bound to a ListView and check
 * the rows it renders. An item with an empty date renders as a heading row holding one text view,
 * and any other item as a detail row of formatted fields. Rows are read either by laying out the
 * list or by calling getView directly with a chosen recycled view.
 */
package com.miririx.weatherbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    private HistoryAdapter adapter;
    private ListView list;

    @Before
    public void setUp() {
        adapter = new HistoryAdapter(RuntimeEnvironment.getApplication());
        list = new ListView(RuntimeEnvironment.getApplication());
        // The adapter must be attached so row() can lay the list out and read its children.
        list.setAdapter(adapter);
    }

    /** A full record; later pairs replace earlier ones of the same key. */
    private static JSONObject record(String... changes) throws Exception {
        JSONObject record = new JSONObject();
        String[] full = {"log_date", "2026-12-17", "log_time", "14:30", "log_temperature", "21.46",
                "log_wind_speed", "1.2", "log_maximum_wind_speed", "30.4", "log_wind_direction", "350",
                "log_humidity", "45", "log_dew_point", "9.3", "log_gfdi", "130", "log_ffdi", "7",
                "log_wet_bulb_temperature", "14.2", "log_delta_temperature", "7.3", "log_pressure", "101325",
                "log_solar_radiation", "85000", "log_rain_fall_since_9am", "12", "log_terrain_slope", "5",
                "log_battery_voltage", "12.6", "log_serial_number", "WB0042", "log_version", "1.3"};
        // full is written first and changes second, so JSONObject.put lets each change replace the
        // default of the same key; changes must come in key-value pairs or pairs[i + 1] runs past
        // the end.
        for (String[] pairs : new String[][] {full, changes}) {
            for (int i = 0; i < pairs.length; i += 2) {
                record.put(pairs[i], pairs[i + 1]);
            }
        }
        return record;
    }

    private static HistoryItem item(String date, JSONObject record) {
        HistoryItem item = new HistoryItem(record);
        // Set after construction, so the test alone decides heading (empty date) or detail
        // (non-empty date).
        item.date = date;
        return item;
    }

    private View row(int position) {
        // An exact 480 by 4000 measure and layout makes the list build a child for each of the few
        // items; unscrolled, child index equals adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int lineVisibility(View row, int id) {
        // The display mask hides the whole line holding a field, so the parent's visibility is
        // read rather than the TextView's.
        return ((View) row.findViewById(id).getParent()).getVisibility();
    }

    @Test
    public void listShowsHeadingAndFormattedDetailRows() throws Exception {
        adapter.add(item("", record()));
        adapter.add(item("2026-12-17", record()));

        assertEquals("2026-12-17", text(row(0), R.id.text));
        // A heading row uses a layout with no date field.
        assertNull(row(0).findViewById(R.id.HistoryDate));
        View detail = row(1);
        assertEquals("2026-12-17 14:30", text(detail, R.id.HistoryDate));
        // 21.46 is rounded to one decimal, giving 21.5°C.
        assertEquals("21.5°C", text(detail, R.id.HistoryTemperature));
        assertEquals("0 kph", text(detail, R.id.HistoryWindSpeed));
        assertEquals("30kph", text(detail, R.id.HistoryWindGust));
        assertEquals("N", text(detail, R.id.HistoryWindDirection));
        assertEquals("45.0%", text(detail, R.id.HistoryRelativeHumidity));
        assertEquals("9.3°C", text(detail, R.id.HistoryDewPoint));
        assertEquals("GFDI", text(detail, R.id.HistoryGFDILabel));
        // The record holds 130, so the shown index is capped at 120.
        assertEquals("120", text(detail, R.id.HistoryGFDI));
        assertEquals("14.2°C", text(detail, R.id.HistoryWetBulbTemperature));
        assertEquals("7.3°C", text(detail, R.id.HistoryDeltaT));
        // 101325 shows as 1013hPa and 85000 as 850W/m2, each a hundredth of the stored value.
        assertEquals("1013hPa", text(detail, R.id.HistoryBarometricPressure));
        assertEquals("850W/m2", text(detail, R.id.HistorySolarRadiation));
        assertEquals("12mm", text(detail, R.id.HistoryRainFall));
        assertEquals("5°", text(detail, R.id.HistoryTerrainSlope));
        assertEquals("12.6V", text(detail, R.id.HistoryBatteryVoltage));
        assertEquals("WB0042 1.3", text(detail, R.id.HistorySerialNumberVersion));
    }

    @Test
    public void displayMaskHidesOnlyLinesWhoseBitIsClear() throws Exception {
        adapter.add(item("2026-12-17", record()));
        // Checked before the mask is set, so the GONE results below come from the mask alone.
        assertEquals(View.VISIBLE, lineVisibility(row(0), R.id.HistoryWindGust));

        // Clears only bits 0 and 15; the asserts tie bit 0 to the temperature line and bit 15 to
        // the wind gust line.
        adapter.setDisplayMask(~((1 << 0) | (1 << 15)));
        // The row is rebound with the new mask only after this change triggers a new layout.
        adapter.notifyDataSetChanged();

        View detail = row(0);
        assertEquals(View.GONE, lineVisibility(detail, R.id.HistoryTemperature));
        assertEquals(View.GONE, lineVisibility(detail, R.id.HistoryWindGust));
        assertEquals(View.VISIBLE, lineVisibility(detail, R.id.HistoryWindSpeed));
        assertEquals(View.VISIBLE, lineVisibility(detail, R.id.HistorySerialNumberVersion));
    }

    @Test
    public void indexOtherThanGfdiShowsFfdi() throws Exception {
        // Set before the item is added; GFDI 10 and FFDI 25 differ, so the value shows which field
        // was read.
        adapter.setIndex("FFDI");
        adapter.add(item("2026-12-17", record("log_gfdi", "10", "log_ffdi", "25")));

        assertEquals("FFDI", text(row(0), R.id.HistoryGFDILabel));
        assertEquals("25", text(row(0), R.id.HistoryGFDI));
    }

    @Test
    public void valuesAreClampedAtBothEnds() throws Exception {
        adapter.add(item("2026-12-17", record("log_temperature", "60", "log_wind_speed", "300",
                "log_wind_direction", "-90", "log_humidity", "-5", "log_gfdi", "-3", "log_pressure", "0")));

        View detail = row(0);
        // Upper caps: 60 shows as 55.0°C and 300 as 250kph; lower ends: humidity -5 gives 0.0%,
        // GFDI -3 gives 0 and pressure 0 gives 900hPa, while direction -90 still shows N.
        assertEquals("55.0°C", text(detail, R.id.HistoryTemperature));
        assertEquals("250kph", text(detail, R.id.HistoryWindSpeed));
        assertEquals("N", text(detail, R.id.HistoryWindDirection));
        assertEquals("0.0%", text(detail, R.id.HistoryRelativeHumidity));
        assertEquals("0", text(detail, R.id.HistoryGFDI));
        assertEquals("900hPa", text(detail, R.id.HistoryBarometricPressure));
    }

    @Test
    public void missingKeyLeavesNoValueOfTheRecycledRowsRecord() throws Exception {
        JSONObject noDewPoint = record("log_date", "2026-12-18");
        noDewPoint.remove("log_dew_point");
        adapter.add(item("", record()));
        adapter.add(item("2026-12-17", record()));
        adapter.add(item("", new JSONObject()));
        adapter.add(item("2026-12-18", noDewPoint));

        // The empty record at position 2 is drawn into the recycled heading of position 0, so its
        // text must be cleared rather than keep 2026-12-17.
        assertEquals("", text(adapter.getView(2, adapter.getView(0, null, list), list), R.id.text));
        // Position 3 reuses the detail row of position 1, whose record had every field filled.
        View detail = adapter.getView(3, adapter.getView(1, null, list), list);
        assertEquals("2026-12-18 14:30", text(detail, R.id.HistoryDate));
        assertEquals("45.0%", text(detail, R.id.HistoryRelativeHumidity));
        // Dew point was removed from this record, so the field must not keep 9.3°C from the
        // recycled row.
        assertEquals("", text(detail, R.id.HistoryDewPoint));
        assertEquals("", text(detail, R.id.HistoryBatteryVoltage));
    }

    @Test
    public void recycledViewOfTheOtherKindIsInflatedAnew() throws Exception {
        adapter.add(item("", record()));
        adapter.add(item("2026-12-17", record()));
        View heading = adapter.getView(0, null, list);
        View detail = adapter.getView(1, null, list);

        // Each position is handed a view of the other kind, so the adapter must inflate the
        // matching layout instead of reusing it.
        assertEquals("2026-12-17", text(adapter.getView(0, detail, list), R.id.text));
        assertEquals("2026-12-17 14:30", text(adapter.getView(1, heading, list), R.id.HistoryDate));
    }
}
