package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class u_2 extends ImageButton {
    /**
     * Visibility last set from outside; b with false changes what is shown without touching it.
     */
    private int e;

    public u_2(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public u_2(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.e = this.getVisibility();
    }

    /**
     * Applies n, and records it as the user's choice only when b is true.
     */
    public final void b(int n, boolean b) {
        super.setVisibility(n);
        if (b) {
            this.e = n;
        }
    }

    public final int getUserSetVisibility() {
        return this.e;
    }

    @Override
    public void setVisibility(int n) {
        this.b(n, true);
    }
}
