package config

/**
 * App-wide build settings. The server address is a setting: the system property
 * [API_ADDRESS_PROPERTY] ("host:port"); when unset, the local stand-in server on 127.0.0.1.
 */
class AppConfig private constructor() {

    fun isDebug(): Boolean = System.getProperty(DEBUG_PROPERTY)?.toBoolean() ?: false

    /**
     * The "host:port" every API address connects to, read on each use.
     */
    fun getApiAddress(): String = System.getProperty(API_ADDRESS_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_API_ADDRESS

    /**
     * The "host:port" of the VK web API (groups.isMember, groups.join), plain HTTP: the property
     * [VK_API_ADDRESS_PROPERTY], else the server above, whose stand-in answers both methods.
     */
    fun getVkApiAddress(): String = System.getProperty(VK_API_ADDRESS_PROPERTY)?.takeIf { it.isNotBlank() } ?: getApiAddress()

    companion object {
        const val API_ADDRESS_PROPERTY = "alot.api.address"
        const val VK_API_ADDRESS_PROPERTY = "alot.vk.api.address"
        const val DEBUG_PROPERTY = "alot.debug"
        const val DEFAULT_API_ADDRESS = "127.0.0.1:2097"

        private val INSTANCE = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = INSTANCE
    }
}
