package kotlin.coroutines

/** Marks a shared object that can stand for this role. */
interface i_2
