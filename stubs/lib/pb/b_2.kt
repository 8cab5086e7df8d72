// Stand-in for the VK Android SDK login callback (obfuscated name pb.b_2: a = logged in, b = failed).
package pb

interface b_2 {
    fun a(token: a_2)
    fun b(error: Int)
}
