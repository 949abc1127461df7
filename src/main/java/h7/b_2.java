package h7;

import org.koin.core.scope.ScopeDefinition;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.qualifier.Qualifier;

public final class b_2 {
    private HashSet<BeanDefinition<?>> a;
    private Qualifier b;

    /**
     * Copies every element of a into the set from the new c_2's a(), which is built on b.
     */
    public final ScopeDefinition a() {
        final ScopeDefinition result = new ScopeDefinition(this.b);
        result.getDefinitions().addAll(this.a);
        return result;
    }

    /**
     * Returns the live set, so changes made by callers alter this object.
     */
    public final HashSet<BeanDefinition<?>> b() {
        return this.a;
    }

    public final Qualifier c() {
        return this.b;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = false;
        if (this == other) {
            return true;
        }
        // equality rests on b alone
        if (other instanceof b_2 && Intrinsics.areEqual(this.b, ((b_2) other).b)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing b alone; a null b hashes to 0.
        int iHashCode;
        Qualifier value = this.b;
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
