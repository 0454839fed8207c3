/*
 * Retrofit description of the backend's POST endpoints. Login, password change and cash-out send
 * form fields; the picture upload puts the mobile number in the query string and the image bytes
 * in the raw body. All replies parse into the common wrapper, with the user record where the
 * endpoint returns one.
 */
package app.norvenix.norvenix.network

import app.norvenix.norvenix.model.BaseResponseModel
import app.norvenix.norvenix.model.UserResponseModel

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("mobile") mobile: String, @Field("password") password: String): Call<UserResponseModel>

    @FormUrlEncoded
    @POST("update_password")
    fun updatePassword(@Field("token") token: String, @Field("mobile") mobile: String, @Field("password") password: String): Call<BaseResponseModel>

    @POST("profile_picture")
    fun updateProfilePicture(@Query("mobile") mobile: String, @Body picture: RequestBody): Call<UserResponseModel>

    @FormUrlEncoded
    @POST("paytm")
    fun requestPayTm(@Field("mobile") mobile: String, @Field("phone") phone: String, @Field("amount") amount: String): Call<UserResponseModel>
}
