// Stand-in for the VK Android SDK access scopes (obfuscated name pb.f_2), only those the code asks for.
package pb

enum class f_2 {
    OFFLINE,
    GROUPS
}
