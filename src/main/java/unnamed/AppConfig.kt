package unnamed

object AppConfig {
    const val baseUrl: String = "https://app.backend.example/"

    const val socketUrl: String = "wss://app.backend.example/wss"

    /**
     * Shared mutable flag for the whole process; starts false until assigned.
     */
    var active: Boolean = false
}
