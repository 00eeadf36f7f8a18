package app.net

import java.net.HttpURLConnection

/** An opened GET connection; its owner reads and closes it. */
class HttpGetResponse(@JvmField val connection: HttpURLConnection)
