package fragment;

public interface ViewHolderCallback {
}
