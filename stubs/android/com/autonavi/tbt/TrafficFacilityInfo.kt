// Stand-in for the AMap navigation engine's traffic facility model: nothing reads it.
package com.autonavi.tbt

class TrafficFacilityInfo
