package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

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

    /** The RxJava work of the model, disposed of with it. */
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
