package loader;

/** Builds the fetcher of an asset path (ViewDelegate's asset loader role). */
public interface ResourceListener extends AssetFetcherFactory {
}
