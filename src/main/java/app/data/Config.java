/*
 * Shared static settings. They cover the language pair that TranslateClient swaps by direction and
 * Base64 ciphertexts that callers pass through AesDecryptor.decrypt before use. They also hold a
 * fallback message and the clipboard preference key and flag.
 */
package app.data;

public class Config {
    static public String sourceLang = "en";
    /**
     * These fields are public and mutable, and TranslateClient reads them on every call, so
     * changing them affects later requests.
     */
    static public String targetLang = "ar";

    //ENCRYPTED
    static public String translateUrl = "20fsmZ7TvyTuh2lm3C3DXCVHcTKgU6Hxb8JIbmUge1ITRuvBTTzjrL0nkJAQ5kaR3QgMCldk4Zhd8N7QK/Qohw==";
    static public String translateParams = "fv5mazHdfWF/zrz2coPCt7urE+tlA1ieHQF/Ie2fzS8chph19BX1sl7gQl+E45sPIGAvSdS9WS0zuJo6y33oH4aC1zahSiMk7xGtMSeDVag=";
    static public String translateUserAgent = "yYGsASwdWPHLqiT8Pr5tnit44ikgb6hM9jbKg4OxDU++7cvhYnAFKRphrQbTIisG";
    static public String speechUrl = "20fsmZ7TvyTuh2lm3C3DXKA/uqqXxtnLbUoziTxkCp6Nzfl645a3FA1Un8uMVkq5bMts9kwrF9rwj3v0kmEd8U3LTTzOSlGmPGF1EhsIvmtCbbVvkGNZYZDhRfTGgGtu";
    static public String speechUserAgent = "Zt2FxQxIMHyZX/eLZtXrgeEsxhTmpUQF8xDmIUrXPpsKF86ddMrZ7f+UkERIyXdkXZwvCIhZXQadZ0mxbELLIgvLnGANzTsTBVyumUfi2/iogbxwt5egMfkg0lrsR5UR";

    static public String noConnectionMessage = "Cannot connect to server!";
    static public String clipboardKey = "IS_CLIPBOARD_ON";
    static public boolean clipboardOn = false;

}
