/*
 * Replacement for MeowBottomNavigation, which no registry serves (stubs/, see README): a row of
 * icons, one per added model, with the shown one marked as selected.
 */
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MeowBottomNavigation extends LinearLayout {

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        ImageView cell = new ImageView(getContext());
        cell.setId(model.id);
        cell.setImageResource(model.icon);
        cell.setAlpha(0.4f);
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void show(int cellId, boolean enableAnimation) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = getChildAt(i).getId() == cellId;
            getChildAt(i).setSelected(selected);
            getChildAt(i).setAlpha(selected ? 1f : 0.4f);
        }
    }

    public static class Model {
        final int id;
        final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }
    }
}
