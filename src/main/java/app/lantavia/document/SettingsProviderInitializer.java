package app.lantavia.document;

import android.content.ComponentCallbacks;

import settings.SettingsProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/** Resolves the injected SettingsProvider on first access. */
public final class SettingsProviderInitializer extends Lambda implements Function0 {
    final ComponentCallbacks $this_inject;
    final d7.a_2 $qualifier;
    final Function0 $parameters;

    public SettingsProviderInitializer(ComponentCallbacks componentCallbacks, d7.a_2 qualifier, Function0 function0) {
        super(0);
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = function0;
    }

    @Override 
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        return p6.a_2.a(componentCallbacks).c().e(Reflection.getOrCreateKotlinClass(SettingsProvider.class), this.$qualifier, this.$parameters);
    }
}
