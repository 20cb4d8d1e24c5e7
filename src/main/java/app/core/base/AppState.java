package app.core.base;

public class AppState {
    public static AppState instance;
}
