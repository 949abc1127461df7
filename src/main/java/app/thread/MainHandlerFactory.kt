/*
 * Creates Handlers whose messages are sent as asynchronous, and exposes a coroutine dispatcher
 * built on one such handler for the main looper. createHandler chooses its approach by SDK level.
 * For async it uses reflection on createAsync or the three-argument constructor, and otherwise it
 * returns a plain Handler. mainDispatcher is null if creating it throws.
 */
package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.android.HandlerDispatcher

object MainHandlerFactory
{
  @Volatile
  private var choreographer: Choreographer? = null

  // runCatching turns any reflection failure into null, so the object still initialises.
  val mainDispatcher: HandlerDispatcher? = runCatching {
    createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
  }.getOrNull()

  fun createHandler(looper: Looper, async: Boolean): Handler
  {
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      // API P and later provide the static createAsync, which is called here through reflection.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
      {
        val method: Method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
      }
      try
      {
        // Below P, the constructor that takes a Looper, a Callback and an async flag is looked up;
        // if it is missing, the code falls through to a plain handler.
        val constructor: Constructor<Handler> = Handler::class.java.getDeclaredConstructor(
          Looper::class.java,
          Handler.Callback::class.java,
          Boolean::class.javaPrimitiveType)
        return constructor.newInstance(looper, null, true)
      }
      catch (e: NoSuchMethodException)
      {
        // Falls back to a plain handler below
      }
    }
    // Reached when async is false, on SDKs below JELLY_BEAN, or when the constructor lookup fails.
    return Handler(looper)
  }
}
