package app.model

/** Where a download comes from. */
class DownloadInfo(@JvmField val url: String)
