/*
 * Holds a TextPaint styled from a TextAppearance and caches the width of measured text,
 * remeasuring only while the stale flag d is set. h applies a new appearance's measure and draw
 * state to the paint, using the delegate's current drawable state, then marks the width stale and
 * notifies the delegate through a() and onStateChange. The font callback b does the same marking
 * and notifying when a font request ends. The delegate is held weakly, so each use checks it for
 * null.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class q_2 {
    private final TextPaint a;
    private TextAppearance f;
    private WeakReference<b_2> e;
    private float c;

    // Marks the cached text width stale and notifies the delegate once the font request has finished
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int i) {
            q_2.this.d = true;
            var r = q_2.this.e.get();
            if (r != null) {
                r.a();
            }
        }

        @Override
        public void onFontRetrieved(@NonNull  Typeface typeface, boolean z) {
            // When the flag is true, the width is not marked stale and the delegate is not
            // notified.
            if (z) return;
            q_2.this.d = true;
            var r = q_2.this.e.get();
            if (r != null) {
                r.a();
            }
        }
    };

    private boolean d = true;

    public void i(boolean z) {
        this.d = z;
    }

    /**
     * Null text measures as 0; otherwise the whole sequence is measured with the paint's current
     * style.
     */
    private float c(@Nullable CharSequence charSequence) {
        return charSequence == null ? 0.0F : this.a.measureText(charSequence, 0, charSequence.length());
    }

    public q_2(b_2 textPaintCallback) {
        this.a = new TextPaint(1);
        this.e = new WeakReference<>(null);
        this.g(textPaintCallback);
    }

    public TextAppearance d() {
        return this.f;
    }

    public void g(@Nullable b_2 textPaintCallback) {
        this.e = new WeakReference<>(textPaintCallback);
    }

    public TextPaint e() {
        return this.a;
    }

    public void h(@Nullable TextAppearance textAppearance, Context context) {
        // Compared by identity, so passing the same instance again changes nothing; null clears f
        // and still notifies the delegate, leaving the paint and the cached width as they were.
        if (this.f != textAppearance) {
            this.f = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.a, this.b);
                q_2.b_2 textPaintCallback = (q_2.b_2)this.e.get();
                if (textPaintCallback != null) {
                    this.a.drawableState = textPaintCallback.getState();
                }

                textAppearance.updateDrawState(context, this.a, this.b);
                this.d = true;
            }

            q_2.b_2 textPaintCallback = (q_2.b_2)this.e.get();
            if (textPaintCallback != null) {
                textPaintCallback.a();
                textPaintCallback.onStateChange(textPaintCallback.getState());
            }
        }

    }

    /**
     * Needs a non-null f, so h must first have been given an appearance.
     */
    public void j(Context context) {
        this.f.updateDrawState(context, this.a, this.b);
    }

    /**
     * The cache is not keyed by text: with d false, any string gets the width last measured, so a
     * caller measuring different text must call i(true) first.
     */
    public float f(String text) {
        if (!this.d) {
            return this.c;
        } else {
            this.c = this.c(text);
            this.d = false;
            return this.c;
        }
    }

    public interface b_2 {
        @NonNull
        int[] getState();

        boolean onStateChange(int[] ints);

        void a();
    }
}
