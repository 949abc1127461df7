package h7;

import org.koin.core.scope.ScopeDefinition;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.qualifier.Qualifier;

public final class ScopeSet {
    private HashSet<BeanDefinition<?>> definitions;
    private Qualifier qualifier;

    /**
     * Copies every element of definitions into the set of a new ScopeDefinition built on qualifier.
     */
    public final ScopeDefinition createDefinition() {
        final ScopeDefinition result = new ScopeDefinition(this.qualifier);
        result.getDefinitions().addAll(this.definitions);
        return result;
    }

    /**
     * Returns the live set, so changes made by callers alter this object.
     */
    public final HashSet<BeanDefinition<?>> getDefinitions() {
        return this.definitions;
    }

    public final Qualifier getQualifier() {
        return this.qualifier;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = false;
        if (this == other) {
            return true;
        }
        // equality rests on qualifier alone
        if (other instanceof ScopeSet && Intrinsics.areEqual(this.qualifier, ((ScopeSet) other).qualifier)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing qualifier alone; a null qualifier hashes to 0.
        int iHashCode;
        Qualifier value = this.qualifier;
        if (value != null) {
            iHashCode = value.hashCode();
        } else {
            iHashCode = 0;
        }
        return iHashCode;
    }

    @Override
    public String toString() {
        return "Scope['" + this.qualifier + "']";
    }
}
