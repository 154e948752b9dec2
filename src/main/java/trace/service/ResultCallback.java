/*
 * Receives client-side results as a numeric code plus message at each stage: init, bind, error,
 * progress and finish.
 */
package trace.service;

public abstract interface ResultCallback {
	public abstract void onInit(int code, String message);

	public abstract void onBound(int code, String message);

	public abstract void onError(int code, String message);

	public abstract void onProgress(int code, String message);

	public abstract void onFinished(int code, String message);
}
