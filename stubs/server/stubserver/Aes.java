// Stand-in server for the app's socket API: the payload cipher, the same scheme as app/text/AesStringCipher.kt.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding, key = first 15 chars of the session + "a", IV = 16 zero bytes, Base64 without
 * line breaks. A key that is null or shorter than 15 chars leaves the text as it is; text that does
 * not decrypt is returned unchanged, as the app does.
 */
final class Aes {
    private Aes() {
    }

    static boolean usable(String key) {
        return key != null && key.length() >= 15;
    }

    static String encrypt(String key, String input) {
        if (!usable(key)) {
            return input;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(input.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }
    }

    static String decrypt(String key, String input) {
        if (!usable(key)) {
            return input;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(input));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return input;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        String k = key.substring(0, 15) + "a";
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }
}
