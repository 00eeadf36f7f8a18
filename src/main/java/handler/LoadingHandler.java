package handler;

public interface LoadingHandler {
}
