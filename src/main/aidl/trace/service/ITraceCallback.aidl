package trace.service;

interface ITraceCallback {
    void onStart(int code, String message);
    void onStop(int code, String message);
    void onPause(int code, String message);
    void onError(int code, String message);
}
