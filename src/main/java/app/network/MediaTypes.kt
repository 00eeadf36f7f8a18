package app.network

import java.util.Locale
import okhttp3.MediaType

object MediaTypes {

    /**
     * A null type is never JSON; the subtype is lowercased before it is matched.
     */
    fun isJson(type: MediaType?): Boolean {
        return if (type == null) false else type.subtype.toLowerCase(Locale.getDefault())
                .contains("json")
    }

    fun isXml(type: MediaType?): Boolean {
        return if (type == null) false else type.subtype.toLowerCase(Locale.getDefault())
                .contains("xml")
    }

    fun isTextBody(type: MediaType?): Boolean {
        return if (type == null) false else "text" == type.type
                || type.subtype.toLowerCase(Locale.getDefault()).contains("x-www-form-urlencoded")
                || type.subtype.toLowerCase(Locale.getDefault()).contains("html")
                || type.subtype.toLowerCase(Locale.getDefault()).contains("plain")
                || type.subtype.toLowerCase(Locale.getDefault()).contains("json")
                || type.subtype.toLowerCase(Locale.getDefault()).contains("xml")
    }
}
