package app.viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.d0_2
import androidx.lifecycle.o_2
import kotlin.reflect.KClass

private fun o_2.resolveScope(): v6.a_2
{
  // Throws ClassCastException when the receiver is not a ComponentCallbacks.
  return p6.a_2.a(this as ComponentCallbacks)
}

fun <T : d0_2> o_2.getViewModel(clazz: KClass<T>, qualifier: d7.a_2?, parameters: (() -> c7.a_2)?): T
{
  return s6.b_2.c(resolveScope(), s6.a_2(clazz, this, qualifier, null, parameters))
}
