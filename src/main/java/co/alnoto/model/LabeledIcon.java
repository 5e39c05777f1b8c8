/*
 * Pairs a drawable icon with a display label and a string tag. All three are set once in the
 * constructor and are only read afterwards, through getters.
 */
package co.alnoto.model;

import android.graphics.drawable.Drawable;

/**
 * Represents an icon with a label and a tag
 */
public class LabeledIcon {

    private Drawable icon;
    private CharSequence label;
    private String tag;

    public LabeledIcon(Drawable icon, CharSequence label, String tag) {
        this.icon = icon;
        this.label = label;
        this.tag = tag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }
}
