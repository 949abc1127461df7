/*
 * Lets any LifecycleOwner fetch a Koin view model. The owner must also implement
 * ComponentCallbacks, as fragments and activities do, or the cast in resolveScope throws.
 * getViewModel passes the class, the owner, the qualifier and the parameters to Koin's lookup.
 */
package app.viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.getViewModel

private fun LifecycleOwner.resolveScope(): org.koin.core.Koin
{
  return (this as ComponentCallbacks).getKoin()
}

fun <T : ViewModel> LifecycleOwner.getViewModel(clazz: KClass<T>, qualifier: org.koin.core.qualifier.Qualifier?, parameters: (() -> org.koin.core.parameter.DefinitionParameters)?): T
{
  return resolveScope().getViewModel(org.koin.androidx.viewmodel.ViewModelParameters(clazz, this, qualifier, null, parameters))
}
