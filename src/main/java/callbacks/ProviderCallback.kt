package callbacks

/** Marks a shared object that can serve as a provider callback. */
interface ProviderCallback
