package result

/** Marks an object that receives a result. */
interface ResultCallback
