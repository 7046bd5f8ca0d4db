/*
 * Stand-in for the TextDrawable library, which no registry serves here: written from this app's
 * calls alone (builder(), beginConfig(), textColor, bold, toUpperCase, useFont, fontSize,
 * endConfig, round(), buildRound(String, int), IBuilder.build(String, int)). It draws the text
 * centred on a solid round shape of the given colour.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Draws the text centred on an oval of the given colour; here round() only returns the builder, so
 * build() also gives an oval, whereas the library's builder starts with a rectangle and only
 * round() switches it to an oval.
 */
public class TextDrawable extends ShapeDrawable {

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder implements IBuilder {
        private int textColor = 0xFFFFFFFF;
        private boolean bold;
        private boolean toUpperCase;
        private Typeface font = Typeface.DEFAULT;
        private int fontSize = -1;

        public Builder beginConfig() { return this; }
        public Builder textColor(int color) { textColor = color; return this; }
        public Builder bold() { bold = true; return this; }
        public Builder toUpperCase() { toUpperCase = true; return this; }
        public Builder useFont(Typeface typeface) { font = typeface; return this; }
        public Builder fontSize(int size) { fontSize = size; return this; }
        public Builder endConfig() { return this; }
        public IBuilder round() { return this; }

        public TextDrawable buildRound(String text, int color) {
            return build(text, color);
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, toUpperCase ? text.toUpperCase() : text, color);
        }
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int fontSize;

    private TextDrawable(Builder builder, String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        this.text = text;
        this.fontSize = builder.fontSize;
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(fontSize < 0 ? Math.min(r.width(), r.height()) / 2f : fontSize);
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
