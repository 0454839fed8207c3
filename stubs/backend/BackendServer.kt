// Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver, with its users in memory, seeded with one sample account.
package backend

import app.norvenix.norvenix.model.UserInfo

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer(port: Int) {
    val users = HashMap<String, UserInfo>()
    val passwords = HashMap<String, String>()
    private val images = HashMap<String, Pair<String, ByteArray>>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val url = "http://localhost:${server.address.port}/"

    init {
        users[SAMPLE_MOBILE] = UserInfo().apply {
            uMobile = SAMPLE_MOBILE; uName = "Asha Verma"; uCoin = "120"; uPoints = "45"; uMoney = "500"
        }
        passwords[SAMPLE_MOBILE] = SAMPLE_PASSWORD
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.substring(1)
        val image = images[path]
        if (image != null) return send(ex, image.first, image.second)
        val body = ex.requestBody.readBytes()
        val p = form(ex.requestURI.rawQuery) + if (path == "profile_picture") mapOf() else form(String(body))
        val answer = try {
            val user = users[p["mobile"]] ?: error("Unknown mobile number")
            val message = when (path) {
                "login" -> if (passwords[user.uMobile] == p["password"]) "Welcome" else error("Wrong mobile number or password")
                "update_password" -> {
                    passwords[user.uMobile!!] = p.getValue("password")
                    "Password updated"
                }
                "profile_picture" -> {
                    val name = "images/${user.uMobile}-${images.size}"
                    images[name] = ex.requestHeaders.getFirst("Content-Type") to body
                    user.uImage = url + name
                    "Profile picture updated"
                }
                "paytm" -> {
                    val amount = p["amount"]?.toBigDecimalOrNull()
                    val money = BigDecimal(user.uMoney)
                    if (amount == null || amount.signum() <= 0) error("The amount must be a positive number")
                    if (amount > money) error("The amount is more than your balance of ${user.uMoney}")
                    user.uMoney = (money - amount).toPlainString()
                    "Rs. ${amount.toPlainString()} will be sent to PayTM number ${p["phone"]}"
                }
                else -> error("Unknown request")
            }
            val filled = listOf(user.uName, user.uMobile, user.uImage).count { !it.isNullOrEmpty() }
            user.uProfileCompletedPercentage = (filled * 100 / 3).toString()
            mapOf("success" to true, "code" to 190, "message" to message, "data" to user)
        } catch (e: Exception) {
            mapOf("success" to false, "message" to e.message)
        }
        send(ex, "application/json", Gson().toJson(answer).toByteArray())
    }

    private fun form(text: String?) = text.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun send(ex: HttpExchange, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val SAMPLE_MOBILE = "9876543210"
        const val SAMPLE_PASSWORD = "secret123"
    }
}
