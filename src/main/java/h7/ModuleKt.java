/*
 * Builds Koin modules. A Module is created with the two flags, and the caller's declaration block
 * runs on it so its definitions are registered before the module is returned. A second entry point
 * takes a bit mask for default arguments.
 */
package h7;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.module.Module;

public final class ModuleKt {

    public static final Module module(boolean createdAtStart, boolean override, Function1<? super Module, Unit> moduleDeclaration) {
        Module module;
        Intrinsics.checkNotNullParameter(moduleDeclaration, "moduleDeclaration");
        module = new Module(createdAtStart, override);
        moduleDeclaration.invoke(module);
        return module;
    }

    /**
     * For example, mask 3 replaces both passed flags with false, while mask 2 keeps the passed
     * createdAtStart; the marker argument is never read.
     */
    public static Module module$default(boolean createdAtStart, boolean override, Function1 moduleDeclaration, int mask, Object marker) {
        Module module;
        // bits of the mask select the default value for each flag
        if ((mask & 1) != 0) {
            createdAtStart = false;
        }
        if ((mask & 2) != 0) {
            override = false;
        }
        Intrinsics.checkNotNullParameter(moduleDeclaration, "moduleDeclaration");
        module = new Module(createdAtStart, override);
        moduleDeclaration.invoke(module);
        return module;
    }
}
