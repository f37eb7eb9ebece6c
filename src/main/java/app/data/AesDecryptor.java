/*
 * Decrypts Base64 strings from Config with AES in CBC mode with PKCS5 padding. It returns the
 * UTF-8 text, or an empty string on any failure.
 */
package app.data;

import android.util.Base64;

import com.raltevo.trungviet.ClipboadListenerService;
import com.raltevo.trungviet.MainActivity;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    static public String aesKey = "YOUR_AES_KEY";
    static public String cipherTransformation = "AES/CBC/PKCS5Padding";

    public static String decrypt(String cipherText) {
        String plainText = "";
        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);

            byte[] keyBytes= new byte[16];
            // The key is rebuilt on every call from two static values held elsewhere, so results
            // depend on their contents at call time. The aesKey field is overwritten each time.
            aesKey = ClipboadListenerService.apiKey + MainActivity.code;
            byte[] b= aesKey.getBytes("UTF-8");
            int len= b.length;
            // The UTF-8 bytes are cut or padded to 16: a 20-byte string keeps its first 16 bytes,
            // and a 10-byte string gets six zero bytes. The same 16 bytes are used as the IV.
            if (len > keyBytes.length) len = keyBytes.length;
            System.arraycopy(b, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec =  new IvParameterSpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            byte []decryptedBytes = cipher.doFinal(Base64.decode(cipherText, 0));
            plainText = new String(decryptedBytes, "UTF-8");
        }catch (Exception e){
            plainText = "";
        }
        return plainText;
    }
}
