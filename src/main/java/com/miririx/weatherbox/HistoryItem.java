/*
 * Holds one JSON log record plus a date string that picks the row layout.
 */
package com.miririx.weatherbox;

import org.json.JSONObject;

public class HistoryItem {
    public JSONObject record;
    public String date;

    public HistoryItem(JSONObject record) {
        this.record = record;
    }

}
