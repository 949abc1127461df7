package h7;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class a_2 {

    public static final b7.a_2 a(boolean createdAtStart, boolean override, Function1<? super b7.a_2, Unit> moduleDeclaration) {
        b7.a_2 module;
        Intrinsics.g(moduleDeclaration, "moduleDeclaration");
        // The declaration runs on the module before it is returned.
        module = new b7.a_2(createdAtStart, override);
        moduleDeclaration.invoke(module);
        return module;
    }

    /**
     * Default-argument form: mask 3 forces both flags to false, mask 0 keeps the passed values;
     * marker is never read.
     */
    public static b7.a_2 b(boolean createdAtStart, boolean override, Function1 moduleDeclaration, int mask, Object marker) {
        b7.a_2 module;
        // bits of the mask select the default value for each flag
        if ((mask & 1) != 0) {
            createdAtStart = false;
        }
        if ((mask & 2) != 0) {
            override = false;
        }
        Intrinsics.g(moduleDeclaration, "moduleDeclaration");
        module = new b7.a_2(createdAtStart, override);
        moduleDeclaration.invoke(module);
        return module;
    }
}
