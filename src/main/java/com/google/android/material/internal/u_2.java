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
     * Visibility last set from outside; internalSetVisibility with false changes what is shown
     * without touching it.
     */
    private int userSetVisibility;

    public u_2(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public u_2(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.userSetVisibility = this.getVisibility();
    }

    /**
     * Applies visibility, and records it as the user's choice only when fromUser is true.
     */
    public final void internalSetVisibility(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.userSetVisibility = visibility;
        }
    }

    public final int getUserSetVisibility() {
        return this.userSetVisibility;
    }

    @Override
    public void setVisibility(int n) {
        this.internalSetVisibility(n, true);
    }
}
