/*
 * Stand-in for the AOSP colour picker dialog (com.android.colorpicker.ColorPickerDialog), not served
 * here: a titled grid of swatches of the given colours, the selected one marked; a click hands the
 * colour to the listener and closes the dialog.
 */
package com.android.colorpicker;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    public static final int SIZE_LARGE = 1;
    public static final int SIZE_SMALL = 2;

    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_COLUMNS_LANDSCAPE = "columns_landscape";
    private static final String KEY_SIZE = "size";
    private static final String KEY_THEME = "theme";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * @param columns          swatches per row in portrait
     * @param columnsLandscape swatches per row in landscape
     * @param size             {@link #SIZE_LARGE} or {@link #SIZE_SMALL}
     * @param themeResId       theme of the alert dialog
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor,
                                                int columns, int columnsLandscape, int size, int themeResId) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_COLUMNS_LANDSCAPE, columnsLandscape);
        args.putInt(KEY_SIZE, size);
        args.putInt(KEY_THEME, themeResId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED_COLOR);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int columns = Math.max(1, args.getInt(landscape ? KEY_COLUMNS_LANDSCAPE : KEY_COLUMNS));
        float density = getResources().getDisplayMetrics().density;
        int swatchSize = (int) ((args.getInt(KEY_SIZE) == SIZE_LARGE ? 64 : 48) * density);

        LinearLayout table = new LinearLayout(requireContext());
        table.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(requireContext());
                table.addView(row);
            }
            row.addView(new ColorPickerSwatch(requireContext(), colors[i], colors[i] == selected, this),
                    new LinearLayout.LayoutParams(swatchSize, swatchSize));
        }

        return new AlertDialog.Builder(requireContext(), args.getInt(KEY_THEME))
                .setTitle(args.getInt(KEY_TITLE_ID))
                .setView(table)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        if (listener != null)
            listener.onColorSelected(color);
        dismiss();
    }
}
