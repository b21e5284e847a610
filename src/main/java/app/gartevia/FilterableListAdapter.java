/*
 * Backs a list with favourites stored as JSON objects, keeping the full list in items and the
 * displayed subset in shown. All adapter methods read shown. The filter builds a new subset from a
 * copy of items on Filter's worker thread, then swaps it into shown and notifies the list on the
 * UI thread.
 */
package app.gartevia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Lists favourites ({name, latitude, longitude}); the filter keeps those whose name contains the
 * text, ignoring case.
 */
public final class FilterableListAdapter extends BaseAdapter implements Filterable {
    public final ArrayList<JSONObject> items;
    /**
     * Starts as a copy of items, so items added later appear only after the filter runs again.
     */
    public ArrayList<JSONObject> shown;

    public FilterableListAdapter(ArrayList<JSONObject> items) {
        this.items = items;
        this.shown = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so an item's id changes when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when given; simple_list_item_1 is a single TextView, which the
        // cast relies on.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        JSONObject item = getItem(position);
        // Missing keys give an empty name and NaN coordinates, which are printed as NaN.
        view.setText(item.optString("name") + "  (" + item.optDouble("latitude") + ", " + item.optDouble("longitude") + ")");
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty string, which every name contains, so
                // everything matches.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<JSONObject> matches = new ArrayList<>();
                // Copied first because filtering runs off the UI thread while items may be
                // appended on it.
                for (JSONObject item : new ArrayList<>(items)) {
                    if (item.optString("name").toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (ArrayList<JSONObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
