package fetch

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri

/** Fetches the data of one model. */
interface Fetcher

/** Fetches a content URI through a content resolver; [kind] selects the data type read. */
class ContentFetcher(val resolver: ContentResolver?, val uri: Uri?, val kind: Int) : Fetcher

/** Fetches an asset by path; [kind] selects the data type read. */
class AssetFetcher(val manager: AssetManager?, val path: String?, val kind: Int) : Fetcher
