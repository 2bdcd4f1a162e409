package it.selvitia.midi.fx;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.midi.android.R;

import it.selvitia.midi.play.FxPreset;
import it.selvitia.midi.play.FxSetting;

import java.util.List;

/**
 * Adapter for combo-boxes of <code>FxSetting</code>.
 *
 * It implements <code>SpinnerAdapter</code> allowing the usage as adapter of a dropdown list.
 *
 * An additional item to display "custom settings" is optionally provided. It is always as the last
 * item and has no value. You can use the id "10000".
 *
 * @param <T> The <code>FxSetting</code> subclass for the bound effect
 */
class FxSettingAdapter<T extends FxSetting> implements SpinnerAdapter {

    /* The context to access resources */
    private final Context context;

    /* The layout inflater */
    private final LayoutInflater inflater;

    /* true to enable the additional "Custom settings" item */
    private final boolean hasCustomItem;

    /* List of <code>FxPreset</code> */
    private final List<FxPreset<T>> items;

    /**
     *
     * @param context The context to access resources
     * @param hasCustomItem true to enable the additional "Custom settings" item
     * @param items <code>FxPreset</code> list
     */
    public FxSettingAdapter(Context context, boolean hasCustomItem, List<FxPreset<T>> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.hasCustomItem = hasCustomItem;
        this.items = items;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // No observers allowed
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // No observers allowed
    }

    @Override
    public int getCount() {
        // When present, the custom row is always at position items.size().
        return items.size() + (hasCustomItem ? 1 : 0);
    }

    @Override
    public boolean isEmpty() {
        // Only presets are counted, so an adapter holding just the custom row still reports empty.
        return items.size() == 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, with 10000 for the custom row. They stay unique while there are fewer
        // than 10000 presets, and the list is never changed here.
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public FxPreset<T> getItem(int position) {
        // Position items.size() yields null, which bindView shows with the custom label.
        return (position == items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (position == items.size()) ? 10000 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(inflater, position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(inflater, position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Creates the view for the item in a given position
     */
    private View bindView(LayoutInflater inflater, int i, View convertView, ViewGroup parent, int layout) {
        if (convertView == null)
            convertView = inflater.inflate(layout, parent, false);
        // The cast relies on the platform spinner item layouts having a TextView as their root.
        TextView textView = (TextView) convertView;
        FxPreset<T> item = getItem(i);
        if (item != null) {
            textView.setText(context.getString(item.resId));
        } else {
            textView.setText(context.getString(R.string.fx_preset_custom));
        }
        return convertView;
    }

    /**
     * Finds the index of a setting
     *
     * @param setting The <code>FxSetting</code> to find
     * @return The index
     */
    public int indexOf(T setting) {
        // Preset settings must be non-null, since equals is called on them. A setting with no
        // matching preset maps to the custom row; -1 is returned only when there is no custom row.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).setting.equals(setting))
                return i;

        if (hasCustomItem)
            return items.size();
        return -1;
    }
}
