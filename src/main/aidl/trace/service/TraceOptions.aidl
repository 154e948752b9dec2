package trace.service;

parcelable TraceOptions;
