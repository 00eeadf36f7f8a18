/*
 * Classifies OkHttp media types by looking for known substrings in the lowercased subtype, and for
 * text bodies also in the top-level type. A null type never matches.
 */
package app.network

import java.util.Locale
import okhttp3.MediaType

object MediaTypes {

    fun isJson(type: MediaType?): Boolean {
        return if (type == null) false else type.subtype.lowercase(Locale.getDefault())
                .contains("json")
    }

    fun isXml(type: MediaType?): Boolean {
        return if (type == null) false else type.subtype.lowercase(Locale.getDefault())
                .contains("xml")
    }

    fun isTextBody(type: MediaType?): Boolean {
        return if (type == null) false else "text" == type.type
                || type.subtype.lowercase(Locale.getDefault()).contains("x-www-form-urlencoded")
                || type.subtype.lowercase(Locale.getDefault()).contains("html")
                || type.subtype.lowercase(Locale.getDefault()).contains("plain")
                || type.subtype.lowercase(Locale.getDefault()).contains("json")
                || type.subtype.lowercase(Locale.getDefault()).contains("xml")
    }
}
