package trace.service;

parcelable TrackInfo;
