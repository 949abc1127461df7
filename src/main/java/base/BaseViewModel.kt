package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The base of the screens' view models: a progress state (shown or not, with its text) and a
 * message to show once. ViewModelFragment shows both.
 */
open class BaseViewModel : ViewModel() {

    val progress = MutableLiveData<Pair<Boolean, String>>()
    val message = MutableLiveData<String?>()

    // The same two values under the names the other screens use.
    val loadingStatus get() = progress
    val progressState get() = progress
    val messageEvent get() = message
    fun progress() = progress
    fun errorMessage() = message
}
