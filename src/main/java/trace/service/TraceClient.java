/*
 * Public entry point that hands every instance call, with its arguments unchanged, to a
 * TraceServiceClient built from the given context. Track control, listener and callback
 * registration, timing options and the submit methods for each request type all delegate one to
 * one. Ordering rules, threading and null handling therefore come from TraceServiceClient, not
 * from this class. Only getVersion answers on its own.
 */
package trace.service;

import android.content.Context;

import lib.maps.sdk.trace.query.model.ActionRequest;
import lib.maps.sdk.trace.query.model.CommandRequest;
import lib.maps.sdk.trace.query.model.FileRequest;
import lib.maps.sdk.trace.query.model.HeaderRequest;
import lib.maps.sdk.trace.query.model.JobRequest;
import lib.maps.sdk.trace.query.model.NetworkRequest;
import lib.maps.sdk.trace.query.model.PayloadRequest;
import lib.maps.sdk.trace.query.model.RequestListener;

public final class TraceClient {
	/**
	 * Assigned once in the constructor and never reassigned here, so each TraceClient drives
	 * exactly one service client.
	 */
	private TraceServiceClient client;

	public TraceClient(Context ctx) {
		this.client = new TraceServiceClient(ctx);
	}

	public final void setInterval(int interval) {
		this.client.setInterval(interval);
	}

	public final void setTimeout(int timeout) {
		this.client.setTimeout(timeout);
	}

	public final void setRetryCount(int retryCount) {
		this.client.setRetryCount(retryCount);
	}

	/**
	 * Both bounds go through as given; this layer neither checks nor reorders min and max.
	 */
	public final void setRange(int min, int max) {
		this.client.setRange(min, max);
	}

	public final void addListener(ResultCallback callback) {
		this.client.addListener(callback);
	}

	public final void removeListener(ResultCallback callback) {
		this.client.removeListener(callback);
	}

	public final void setParamsProvider(ParamsProvider provider) {
		this.client.setParamsProvider(provider);
	}

	/**
	 * Shares its argument shape with bindTrack; the two differ only in what TraceServiceClient
	 * does with them.
	 */
	public final void startTrack(TrackInfo info, ResultCallback callback) {
		this.client.startTrack(info, callback);
	}

	public final void setCallback(ResultCallback callback) {
		this.client.setCallback(callback);
	}

	public final void bindTrack(TrackInfo info, ResultCallback callback) {
		this.client.bindTrack(info, callback);
	}

	public final void setTime(long time) {
		this.client.setTime(time);
	}

	public final long getTime() {
		return this.client.getTime();
	}

	/**
	 * Each submit method hands the request and its listener straight through, so results arrive on
	 * that listener and not on ResultCallback.
	 */
	public final void submitNetworkRequest(NetworkRequest request, RequestListener listener) {
		this.client.submitNetworkRequest(request, listener);
	}

	public final void submitAction(ActionRequest action, RequestListener listener) {
		this.client.submitAction(action, listener);
	}

	public final void submitFile(FileRequest file, RequestListener listener) {
		this.client.submitFile(file, listener);
	}

	public final void submitJob(JobRequest job, RequestListener listener) {
		this.client.submitJob(job, listener);
	}

	public final void submitHeader(HeaderRequest header, RequestListener listener) {
		this.client.submitHeader(header, listener);
	}

	public final void submitPayload(PayloadRequest payload, RequestListener listener) {
		this.client.submitPayload(payload, listener);
	}

	public final void submitCommand(CommandRequest command, RequestListener listener) {
		this.client.submitCommand(command, listener);
	}

	/**
	 * Returns a fixed string and needs neither an instance nor a bound service.
	 */
	public static String getVersion() {
		return "1.3.0";
	}
}
