/*
 * A text view that sets the "Guj.ttf" asset font in bold. Each of its three constructors applies
 * it, so views built in code, inflated from XML, or inflated with a default style all get it.
 */
package com.brimetro.rashi.urdu;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ConvertedTextView extends AppCompatTextView {
    /**
     * The path is relative to the assets folder. Field initializers run right after super, so it
     * is set before each constructor body reads it.
     */
    String fontPath = "Guj.ttf";
    public ConvertedTextView(Context context) {
        super(context);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(),fontPath);
        this.setTypeface(fontsStyle,Typeface.BOLD);
    }

    public ConvertedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(),fontPath);
        this.setTypeface(fontsStyle,Typeface.BOLD);
    }

    public ConvertedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(),fontPath);
        this.setTypeface(fontsStyle,Typeface.BOLD);
    }
}
