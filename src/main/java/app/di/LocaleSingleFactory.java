package app.di;

import android.content.Context;

import app.units.UnitFormatter;

import k5.p_2;

import l5.j_2;
import l5.q_2;

final class LocaleSingleFactory extends j_2<UnitFormatter> implements p_2<f7.a_2, c7.a_2, UnitFormatter> {
    public static final LocaleSingleFactory instance = new LocaleSingleFactory();

    LocaleSingleFactory() {
        super(2);
    }

    @Override
    public final UnitFormatter k(f7.a_2 scope, c7.a_2 parametersHolder) {
        // The formatter gets a fixed US locale from DiModules, not the device locale.
        return DiModules.createLocaleFormatter((Context) scope.e(q_2.a(Context.class), null, null));
    }
}
