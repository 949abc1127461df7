package h7;

import f7.c_2;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;

public final class b_2 {
    private HashSet<x6.b_2<?>> a;
    private d7.a_2 b;

    /**
     * Copies every element of a into the set from the new c_2's a(), which is built on b.
     */
    public final c_2 a() {
        final c_2 result = new c_2(this.b);
        result.a().addAll(this.a);
        return result;
    }

    /**
     * Returns the live set, so changes made by callers alter this object.
     */
    public final HashSet<x6.b_2<?>> b() {
        return this.a;
    }

    public final d7.a_2 c() {
        return this.b;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = false;
        if (this == other) {
            return true;
        }
        // equality rests on b alone
        if (other instanceof b_2 && Intrinsics.a(this.b, ((b_2) other).b)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing b alone; a null b hashes to 0.
        int iHashCode;
        d7.a_2 value = this.b;
        if (value != null) {
            iHashCode = value.hashCode();
        } else {
            iHashCode = 0;
        }
        return iHashCode;
    }

    @Override
    public String toString() {
        return "Scope['" + this.b + "']";
    }
}
