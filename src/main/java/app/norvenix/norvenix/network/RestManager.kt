/*
 * Creates the Retrofit client for the backend and runs calls asynchronously, reducing every
 * outcome to one of two handler callbacks.
 */
package app.norvenix.norvenix.network

import android.os.Handler
import android.os.Looper

import app.norvenix.norvenix.model.BaseResponseModel

import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestManager {
    // The backend: this machine by default; tests point it at the stand-in.
    var baseUrl = "http://localhost:8080/"
    private val client = OkHttpClient()

    /**
     * A new Retrofit is built on each call, so a changed baseUrl applies to the next request
     * built.
     */
    fun getRestService(): ApiService {
        // The handlers touch views: answers come on the main thread.
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .callbackExecutor(Handler(Looper.getMainLooper())::post).build().create(ApiService::class.java)
    }

    fun <T : BaseResponseModel> sendNetworkRequest(call: Call<T>, handler: OnResponseHandler<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // A non-2xx reply has no parsed body, and one with success false is refused; both
                // report the body's message, or else the HTTP reason phrase.
                if (body != null && body.success) handler.onSuccess(body, body.message)
                else handler.onFailure(APIError(body?.message ?: response.message()))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Network errors and bodies Gson can't parse end up here; a throwable with no
                // message gives No connection.
                handler.onFailure(APIError(t.message ?: "No connection"))
            }
        })
    }
}
