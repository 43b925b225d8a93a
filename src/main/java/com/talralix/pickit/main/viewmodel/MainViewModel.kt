/*
 * Keeps the main screen's state as LiveData: a formatted coin balance, the navigation bar's
 * visibility and the artist list. Scroll calls feed one subject, and two Rx pipelines turn its
 * signals into bar updates: a throttled one for quick reaction and a debounced one for when
 * scrolling stops, which a forced flag can block. Retrofit callbacks nested here write results
 * back into the private LiveData and, for coins, into the stored login user.
 */
package com.talralix.pickit.main.viewmodel

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.ErrorHandler
import api.StoreApi
import api.UserApi
import app.network.response.UserProfile
import app.support.PrefsManager
import com.talralix.pickit.R
import com.talralix.pickit.network.retrofit2.model.ArtistModel
import common.MyApplication
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import retrofit2.Response
import io.reactivex.rxjava3.subjects.PublishSubject

class MainViewModel : ViewModel() {

    private val userService: UserApi = ApiClient.getClient().create(UserApi::class.java)
    private val artistService: StoreApi = ApiClient.getClient().create(StoreApi::class.java)

    /**
     * Set by forceSetNavBarState and cleared only by contentScrollDown; while it is true, the idle
     * timeout leaves the bar alone.
     */
    private var navBarForced = false
    private val _coinState: MutableLiveData<String> = MutableLiveData("")
    val coinState: LiveData<String> get() = _coinState
    private val _navBarState: MutableLiveData<Boolean> = MutableLiveData(false)
    val navBarState: LiveData<Boolean> get() = _navBarState

    /**
     * Emits true for a scroll down and false for a scroll up; both pipelines in init subscribe to
     * it.
     */
    private val scrollSignal = PublishSubject.create<Boolean>()
    private val _artists: MutableLiveData<List<ArtistModel>> = MutableLiveData(emptyList<ArtistModel>())
    val artists: LiveData<List<ArtistModel>> get() = _artists

    /** Forwards a scroll signal to the given callback */
    private fun dispatchNavBarState(callback: (Boolean) -> Unit, scrolledDown: Boolean) {
        callback(scrolledDown)
    }

    private fun dispatchNavBarHide(callback: (Boolean) -> Unit, scrolledDown: Boolean) {
        callback(scrolledDown)
    }

    /** Forces the NavigationBar state until the next scroll down */
    fun forceSetNavBarState(show: Boolean) {
        navBarForced = true
        _navBarState.postValue(show)
    }

    init {
        /**
         * Scrolling down hides the NavigationBar and scrolling up shows it (NavBarObserver fades it
         * out for true); once scrolling has been idle for 3 seconds the bar is shown again unless
         * its state was forced.
         */
        val showNavBarCallback: (Boolean) -> Unit = { show ->
            _navBarState.setValue(show)
        }

        // Passes only the first signal of each 500 ms window, so signals at 0, 200 and 600 ms
        // update the bar only for 0 and 600.
        scrollSignal.share()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { dispatchNavBarState(showNavBarCallback, it) }

        // Fires once no signal has arrived for 3 seconds; debounce delivers on a background
        // scheduler, which is why its callback uses postValue and not setValue.
        scrollSignal.share().debounce(3000, TimeUnit.MILLISECONDS)
            .subscribe {
                dispatchNavBarHide({
                    if (navBarForced) return@dispatchNavBarHide
                    _navBarState.postValue(false)
                }, it)
            }
    }

    fun contentScrollDown() {
        navBarForced = false
        scrollSignal.onNext(true)
    }

    fun contentScrollUp() {
        scrollSignal.onNext(false)
    }

    fun fetchArtistList() {
        val context = MyApplication.context
        // The page index is the current list size divided by 20, so 40 artists request page 2 and
        // the initial empty list requests page 0.
        artistService.doGetArtists(_artists.value!!.size / 20).enqueue(ArtistListCallback(context, this))
    }

    fun getCoin(): Int {
        val context = MyApplication.context

        val prefs = PrefsManager(context)
        val loginUser = prefs.getLoginUser()

        return loginUser!!.coin
    }

    fun fetchUserCoin(callback: ((Boolean) -> Void?)?) {
        val context = MyApplication.context
        val prefs = PrefsManager(context)

        val id = prefs.getInt("PREF_ID", 0)
        val authToken = prefs.getString("PREF_AUTH_TOKEN", null)

        // Without a positive stored id and a non-empty token, no request is made and callback is
        // never called.
        if (id < 1 || TextUtils.isEmpty(authToken)) return

        userService.doGetUserCoin(prefs.getUserId()).enqueue(UserCoinCallback(context, prefs, this, callback))
    }

    class ArtistListCallback(private val context: Context, private val model: MainViewModel)
        : retrofit2.Callback<ArrayList<ArtistModel>> {

        override fun onResponse(call: retrofit2.Call<ArrayList<ArtistModel>>, response: Response<ArrayList<ArtistModel>>) {
            if (ErrorHandler.handleErrorBody(context, response.errorBody(), response.code())) return

            val artists: ArrayList<ArtistModel> = response.body() ?: return
            // Replaces the whole list with the response instead of appending to it, so the new
            // size sets the next page index.
            model._artists.setValue(artists)
        }

        override fun onFailure(call: retrofit2.Call<ArrayList<ArtistModel>>, t: Throwable) {
            // Failures are ignored.
        }
    }

    class UserCoinCallback(private val context: Context, private val prefs: PrefsManager,
                           private val model: MainViewModel, private val callback: ((Boolean) -> Void?)?)
        : retrofit2.Callback<UserProfile> {

        override fun onResponse(call: retrofit2.Call<UserProfile>, response: Response<UserProfile>) {
            if (ErrorHandler.handleErrorBody(context, response.errorBody(), response.code())) return

            // With no stored profile, the whole response becomes the login user; otherwise only
            // its coin is copied in, keeping the other stored fields.
            var profile = prefs.getLoginUser()
            if (profile == null) {
                profile = response.body()
            } else {
                profile.coin = response.body()!!.coin
            }

            prefs.setLoginUser(profile)

            // Formats with the default locale's grouping, so 12345 shows as "12,345" in a US
            // locale.
            val format = NumberFormat.getNumberInstance()
            model._coinState.setValue(format.format(response.body()!!.coin))

            // callback runs only here, after a response that passed the error check; the failure
            // path never calls it.
            if (callback != null) {
                callback(true)
            }
        }

        override fun onFailure(call: retrofit2.Call<UserProfile>, t: Throwable) {
            Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show()
            call.cancel()
        }
    }
}
