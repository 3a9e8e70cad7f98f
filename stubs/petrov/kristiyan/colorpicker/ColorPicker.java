/*
 * Setters only store values that show() reads while building the dialog, so settings changed after
 * show() do not alter an open dialog. The position and colour fields are shared state: show() sets
 * position to the last swatch whose colour equals the default, a swatch click moves the ring and
 * updates both, and each listener button reads them when clicked, so position stays -1 if no
 * swatch matched or was tapped.
 */
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for the ColorPicker dialog, which no registry serves: a dialog with a title, a
 * grid of colour buttons taken from an array resource and the named buttons added with
 * addListenerButton, each of which hands (button, chosen position, chosen colour) to its listener.
 * It has no buttons of its own, so disableDefaultButtons has nothing to hide.
 */
public class ColorPicker {

    public interface OnButtonListener {
        void onClick(View v, int position, int color);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final List<Button> buttons = new ArrayList<>();
    private int[] colors = new int[0];
    private String title;
    private int columns = 5;
    private boolean round;
    private int position = -1;
    private int color;

    public ColorPicker(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
    }

    public ColorPicker setColors(int arrayResource) {
        TypedArray array = activity.getResources().obtainTypedArray(arrayResource);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        this.color = color;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean round) {
        this.round = round;
        return this;
    }

    public ColorPicker disableDefaultButtons(boolean disable) {
        return this;
    }

    public ColorPicker addListenerButton(String text, final OnButtonListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, position, color);
            }
        });
        buttons.add(button);
        return this;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        layout.addView(titleView);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        final GradientDrawable[] shapes = new GradientDrawable[colors.length];
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(activity);
            shapes[i] = new GradientDrawable();
            shapes[i].setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shapes[i].setColor(colors[i]);
            // The chosen colour has a thick dark ring, the others a thin grey one.
            shapes[i].setStroke(colors[i] == color ? 8 : 2, colors[i] == color ? 0xFF212121 : 0xFF9E9E9E);
            if (colors[i] == color) {
                position = i;
            }
            swatch.setBackground(shapes[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0) {
                        shapes[position].setStroke(2, 0xFF9E9E9E);
                    }
                    shapes[index].setStroke(8, 0xFF212121);
                    position = index;
                    color = colors[index];
                }
            });
            grid.addView(swatch, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(96, 96)));
        }
        layout.addView(grid);
        LinearLayout row = new LinearLayout(activity);
        for (Button button : buttons) {
            row.addView(button);
        }
        layout.addView(row);
        dialog.setContentView(layout);
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
