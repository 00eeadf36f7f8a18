package versioning

/** Marks a shared object that can serve where a version-aware callback is expected. */
interface VersionAware
