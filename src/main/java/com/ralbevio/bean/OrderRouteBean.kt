/*
 * Holds an order's route data as nested immutable data classes with no logic of their own: the
 * outer bean carries order flags, routes and user info, and each nested type models one level of
 * that tree. Generated equals and copy compare nested lists element by element.
 */
package com.ralbevio.bean

/**
 * back_time is typed Any, so callers must check its runtime type before use; origin_lat and
 * origin_lng are Strings here, while UserInfo keeps coordinates as Doubles, so comparing them
 * needs a conversion.
 */
data class OrderRouteBean(
    val back_time: Any,
    val is_send: Int,
    val is_show_cancel: Int,
    val origin_lat: String,
    val origin_lng: String,
    val routes: List<Route>,
    val status: Int,
    val type: Int,
    val is_sms: Int,
    val user_cancel_mp3: String,
    val order_id: String,
    val user_info: UserInfo
) {
    /**
     * tags is a list of Any, so its elements carry no type guarantee.
     */
    data class Route(
        val distance: Int,
        val duration: Int,
        val mode: String,
        val polyline: List<Polyline>,
        val polyline2: List<Polyline2>,
        val restriction: Restriction,
        val steps: List<Step>,
        val tags: List<Any>,
        val taxi_fare: TaxiFare,
        val traffic_light_count: Int,
        val waypoints: List<Waypoint>
    )

    data class UserInfo(
        val address: String,
        val address_no: String,
        val head_image: String,
        val id: String,
        val mobile: String,
        val name: String,
        val nickname: String,
        val origin_lat: Double,
        val origin_lng: Double,
        val order_mobile: String,
        val terminus_address: String,
        val terminus_address_no: String,
        val terminus_lat: Double,
        val terminus_lng: Double,
        val terminus_mobile: String,
        val terminus_name: String,
        val via_infos: List<Via>
    )

    data class Polyline(
        val latitude: Double,
        val longitude: Double
    )

    /**
     * Same fields as Polyline but a distinct type, so their lists are not interchangeable.
     */
    data class Polyline2(
        val latitude: Double,
        val longitude: Double
    )

    data class Restriction(
        val status: Int
    )

    data class Step(
        val accessorial_desc: String,
        val act_desc: String,
        val dir_desc: String,
        val distance: Int,
        val duration: Int,
        val instruction: String,
        val polyline_idx: List<Int>,
        val road_name: String
    )

    data class TaxiFare(
        val fare: Int
    )

    data class Waypoint(
        val location: Location,
        val title: String
    )

    data class Location(
        val lat: Double,
        val lng: Double
    )

    /**
     * Unlike the Int status fields elsewhere, this status is a String.
     */
    data class Via(
        val name: String,
        val address: String,
        val latitude: Double,
        val longitude: Double,
        val via_add_no: String,
        val via_name: String,
        val via_tel: String,
        val status: String
    )
}
