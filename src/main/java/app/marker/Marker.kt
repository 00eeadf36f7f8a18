package app.marker

/** Marks a shared object that can stand where a marker is expected. */
interface Marker
