// Stand-in for the VK Android SDK access token (obfuscated name pb.a_2; b() = the token string).
package pb

class a_2(private val accessToken: String) {
    fun b(): String = accessToken
}
