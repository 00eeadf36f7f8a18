package hooks

/** Marks a shared object that can serve as a provider hook. */
interface ProviderHook
