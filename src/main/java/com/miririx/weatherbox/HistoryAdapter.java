/*
 * Turns a list of HistoryItem log records into list rows. getView picks one of two layouts by
 * whether the item's date is empty. An empty date gets a short row showing only the record's
 * log_date. Any other date gets a detail row, which reads each reading from the record's JSON,
 * clamps it to a fixed range, formats it with a unit, and shows or hides its row by one bit of
 * display_mask. setDisplayMask and setIndex change that shared state, and the change applies to
 * rows drawn after it.
 */
package com.miririx.weatherbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONException;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {

    /**
     * Bit flags choosing which detail rows are visible, one bit per reading; -1 has every bit set,
     * so by default every row shows. getView tests bits 0 to 12, 14 and 15.
     */
    public int display_mask = -1;
    /**
     * Picks which fire-danger index getView shows: exactly "GFDI" (compared with contentEquals)
     * shows log_gfdi, and any other string shows log_ffdi under an FFDI label.
     */
    public String sIndex = "GFDI";

    public HistoryAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Limits d to the range min..max. A NaN input fails both comparisons and comes back unchanged.
     * Every numeric reading passes through this before it is formatted.
     */
    public static double Clamp(double d, double min, double max){
        if(d < min)return min;
        if(d > max)return max;
        return d;
    }

    /**
     * Only stores the mask; rows already on screen keep their visibility until getView draws them
     * again.
     */
    public void setDisplayMask(int dm){
        display_mask = dm;
    }

    public void setIndex(String index){
        sIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        HistoryItem history_item = getItem(position);

        // An item with an empty date becomes a one-line row holding only log_date; any other date
        // gets the full detail layout.
        if(history_item.date.length() == 0) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            // If the recycled view has no R.id.text, for instance because it was built from the
            // other layout, a fresh short-row view is inflated instead of reusing it.
            if (text == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_item, parent, false);
                text = (TextView) convertView.findViewById(R.id.text);
            }
            try {
                text.setText(history_item.record.getString("log_date"));
            } catch (JSONException e) {
                text.setText("");
            }
        }else{
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_item_detail, parent, false);
            }
            TextView HistoryDate = (TextView) convertView.findViewById(R.id.HistoryDate);
            // Same check for the detail layout: a recycled view without HistoryDate is replaced by
            // a newly inflated detail view.
            if(HistoryDate == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_item_detail, parent, false);
                HistoryDate = (TextView) convertView.findViewById(R.id.HistoryDate);
            }
            // A missing key stops the update at that point, so the recycled view's values are
            // cleared first and the lines after it stay empty.
            for (int id : new int[]{R.id.HistoryDate, R.id.HistoryTemperature, R.id.HistoryWindSpeed, R.id.HistoryWindGust,
                    R.id.HistoryWindDirection, R.id.HistoryRelativeHumidity, R.id.HistoryDewPoint, R.id.HistoryGFDI,
                    R.id.HistoryWetBulbTemperature, R.id.HistoryDeltaT, R.id.HistoryBarometricPressure, R.id.HistorySolarRadiation,
                    R.id.HistoryRainFall, R.id.HistoryTerrainSlope, R.id.HistoryBatteryVoltage, R.id.HistorySerialNumberVersion}) {
                ((TextView) convertView.findViewById(id)).setText("");
            }
            try {
                // Nine compass points for 45-degree sectors; the trailing N covers bearings near
                // 360, so the index can reach 8.
                final String[] direction = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
                if(Double.parseDouble(history_item.record.getString("log_humidity")) < 0){
                    TextView history_temperature = (TextView) convertView.findViewById(R.id.HistoryTemperature);
                }
                HistoryDate.setText(history_item.record.getString("log_date") + " " + history_item.record.getString("log_time"));
                TextView HistoryTemperature = (TextView) convertView.findViewById(R.id.HistoryTemperature);
                // Temperature is clamped to -20..55 and shown with one decimal. Bit 0 of
                // display_mask controls this row, and hiding the TextView's parent takes the row's
                // label with it.
                HistoryTemperature.setText(String.format("%.1f", Clamp(Double.parseDouble(history_item.record.getString("log_temperature")), -20.0, 55.0)) + "°C");
                ((View)HistoryTemperature.getParent()).setVisibility((display_mask & (1<<0)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryWindSpeed = (TextView) convertView.findViewById(R.id.HistoryWindSpeed);
                // Speeds under 1.5 show as "0 kph". Anything else is clamped to 0..250 and
                // rounded, so 12.6 shows as 13kph. Bit 1 controls this row.
                if(Double.parseDouble(history_item.record.getString("log_wind_speed")) < 1.5) {
                    HistoryWindSpeed.setText("0 kph");
                }else {
                    HistoryWindSpeed.setText(String.format("%.0f", Clamp(Double.parseDouble(history_item.record.getString("log_wind_speed")), 0.0, 250.0)) + "kph");
                }
                ((View)HistoryWindSpeed.getParent()).setVisibility((display_mask & (1<<1)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryWindGust = (TextView) convertView.findViewById(R.id.HistoryWindGust);
                // Maximum wind speed uses the same 1.5 threshold and 0..250 clamp; bit 15 controls
                // its row.
                if(Double.parseDouble(history_item.record.getString("log_maximum_wind_speed")) < 1.5) {
                    HistoryWindGust.setText("0 kph");
                }else{
                    HistoryWindGust.setText(String.format("%.0f", Clamp(Double.parseDouble(history_item.record.getString("log_maximum_wind_speed")), 0.0, 250.0)) + "kph");
                }
                ((View)HistoryWindGust.getParent()).setVisibility((display_mask & (1<<15)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryWindDirection = (TextView) convertView.findViewById(R.id.HistoryWindDirection);
                // Adding 22.5 and dividing by 45 centres each sector on its point. For example,
                // 100 degrees gives 122.5/45 = 2.72, truncated to 2, which is E. A bearing of 350
                // gives 8.28, read as 8 (N). An out-of-range 400 would give 9.39, which the clamp
                // turns into 8, so the index stays inside the array. Bit 2 controls this row.
                String sWindDirection = direction[(int)Clamp(((Double.parseDouble(history_item.record.getString("log_wind_direction")) + 22.5) / 45), 0.0, 8.0)];
                HistoryWindDirection.setText(sWindDirection);
                ((View)HistoryWindDirection.getParent()).setVisibility((display_mask & (1<<2)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryRelativeHumidity = (TextView) convertView.findViewById(R.id.HistoryRelativeHumidity);
                // Humidity is clamped to 0..99.9 with one decimal; bit 3 controls this row.
                HistoryRelativeHumidity.setText(String.format("%.1f", Clamp(Double.parseDouble(history_item.record.getString("log_humidity")), 0.0, 99.9)) + "%");
                ((View)HistoryRelativeHumidity.getParent()).setVisibility((display_mask & (1<<3)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryDewPoint = (TextView) convertView.findViewById(R.id.HistoryDewPoint);
                // Dew point is clamped to 0..100 with one decimal; bit 4 controls this row.
                HistoryDewPoint.setText(String.format("%.1f", Clamp(Double.parseDouble(history_item.record.getString("log_dew_point")), 0.0, 100.0)) + "°C");
                ((View)HistoryDewPoint.getParent()).setVisibility((display_mask & (1<<4)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryGFDI = (TextView) convertView.findViewById(R.id.HistoryGFDI);
                TextView HistoryGFDILabel = (TextView) convertView.findViewById(R.id.HistoryGFDILabel);
                // Values below 0 or above 120 show as "0" or "120". Values in range show as the
                // record's raw string, without reformatting. Both indices share the HistoryGFDI
                // view and bit 5.
                if(sIndex.contentEquals("GFDI")) {
                    HistoryGFDILabel.setText("GFDI");
                    if (Double.parseDouble(history_item.record.getString("log_gfdi")) < 0.0) {
                        HistoryGFDI.setText("0");
                    } else if (Double.parseDouble(history_item.record.getString("log_gfdi")) > 120.0) {
                        HistoryGFDI.setText("120");
                    } else {
                        HistoryGFDI.setText(history_item.record.getString("log_gfdi"));
                    }
                }else{
                    HistoryGFDILabel.setText("FFDI");
                    if (Double.parseDouble(history_item.record.getString("log_ffdi")) < 0.0) {
                        HistoryGFDI.setText("0");
                    } else if (Double.parseDouble(history_item.record.getString("log_ffdi")) > 120.0) {
                        HistoryGFDI.setText("120");
                    } else {
                        HistoryGFDI.setText(history_item.record.getString("log_ffdi"));
                    }
                }
                ((View)HistoryGFDI.getParent()).setVisibility((display_mask & (1<<5)) != 0 ? View.VISIBLE : View.GONE);


                TextView HistoryWetBulbTemperature = (TextView) convertView.findViewById(R.id.HistoryWetBulbTemperature);
                // Wet-bulb temperature is clamped to -10..60; bit 6 controls this row.
                HistoryWetBulbTemperature.setText(String.format("%.1f", Clamp(Double.parseDouble(history_item.record.getString("log_wet_bulb_temperature")), -10.0, 60.0)) + "°C");
                ((View)HistoryWetBulbTemperature.getParent()).setVisibility((display_mask & (1<<6)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryDeltaT = (TextView) convertView.findViewById(R.id.HistoryDeltaT);
                // Delta T is clamped to 0..50; bit 7 controls this row.
                HistoryDeltaT.setText(String.format("%.1f", Clamp(Double.parseDouble(history_item.record.getString("log_delta_temperature")), 0.0, 50.0)) + "°C");
                ((View)HistoryDeltaT.getParent()).setVisibility((display_mask & (1<<7)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryBarometricPressure = (TextView) convertView.findViewById(R.id.HistoryBarometricPressure);
                // The raw pressure is divided by 100 before clamping to 900..1100, so 101325
                // becomes 1013hPa; bit 8 controls this row.
                HistoryBarometricPressure.setText(String.format("%.0f", Clamp(Double.parseDouble(history_item.record.getString("log_pressure")) / 100, 900.0, 1100.0)) + "hPa");
                ((View)HistoryBarometricPressure.getParent()).setVisibility((display_mask & (1<<8)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistorySolarRadiation = (TextView) convertView.findViewById(R.id.HistorySolarRadiation);
                // Solar radiation is also divided by 100, then clamped to 0..1000 and rounded; bit
                // 9 controls this row.
                HistorySolarRadiation.setText(String.format("%.0f", Clamp(Double.parseDouble(history_item.record.getString("log_solar_radiation")) / 100, 0.0, 1000.0)) + "W/m2");
                ((View)HistorySolarRadiation.getParent()).setVisibility((display_mask & (1<<9)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryRainFall = (TextView) convertView.findViewById(R.id.HistoryRainFall);
                // Rainfall since 9am is clamped to 0..1000 and rounded to whole millimetres; bit
                // 10 controls this row.
                HistoryRainFall.setText(String.format("%.0f", Clamp(Double.parseDouble(history_item.record.getString("log_rain_fall_since_9am")), 0.0, 1000.0)) + "mm");
                ((View)HistoryRainFall.getParent()).setVisibility((display_mask & (1<<10)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryTerrainSlope = (TextView) convertView.findViewById(R.id.HistoryTerrainSlope);
                // Terrain slope is clamped to -90..90 degrees; bit 11 controls this row.
                HistoryTerrainSlope.setText(String.format("%.0f", Clamp(Double.parseDouble(history_item.record.getString("log_terrain_slope")), -90.0, 90.0)) + "°");
                ((View)HistoryTerrainSlope.getParent()).setVisibility((display_mask & (1<<11)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistoryBatteryVoltage = (TextView) convertView.findViewById(R.id.HistoryBatteryVoltage);
                // Battery voltage is clamped to 10..14 with one decimal; bit 12 controls this row.
                HistoryBatteryVoltage.setText(String.format("%.1f", Clamp(Double.parseDouble(history_item.record.getString("log_battery_voltage")), 10.0, 14.0)) + "V");
                ((View)HistoryBatteryVoltage.getParent()).setVisibility((display_mask & (1<<12)) != 0 ? View.VISIBLE : View.GONE);

                TextView HistorySerialNumberVersion = (TextView) convertView.findViewById(R.id.HistorySerialNumberVersion);
                // Serial number and version share one line, separated by a space; bit 14 controls
                // this row.
                HistorySerialNumberVersion.setText(history_item.record.getString("log_serial_number") + " " + history_item.record.getString("log_version"));
                ((View)HistorySerialNumberVersion.getParent()).setVisibility((display_mask & (1<<14)) != 0 ? View.VISIBLE : View.GONE);

            } catch (JSONException e) {
            }
        }
        // The filled view is returned, whether recycled or newly inflated, so the list can pass it
        // back as convertView later.
        return convertView;
    }
}
