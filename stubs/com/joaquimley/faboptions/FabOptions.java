package com.joaquimley.faboptions;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * Small stand-in for the FabOptions view, which no registry serves: a row that shows one image
 * button per item of a menu resource, with the item's id and icon, so that the screen finds each
 * button by that id.
 */
public class FabOptions extends LinearLayout {

    public FabOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonsMenu(int menuId) {
        removeAllViews();
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuId);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            AppCompatImageView button = new AppCompatImageView(getContext());
            button.setId(item.getItemId());
            button.setImageDrawable(item.getIcon());
            button.setContentDescription(item.getTitle());
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
