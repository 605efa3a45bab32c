/*
 * Turns a text payload into an encrypted, URL-encoded deep link, and turns such a link back into
 * its parts. build prefixes the payload, encrypts it with PasswordCipher and appends it to a base
 * URL. parse strips the base, URL-decodes, decrypts and splits the text on "/". Both methods set
 * the shared static key on PasswordCipher right before using it, because that key is global state
 * any other caller of setKey can replace.
 */
package com.ralvimex.ui2;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class DeepLinkBuilder {

    private String prefix = "ralviMex";
    private String baseUrl;
    private final String secretKey = "YOUR_DEEP_LINK_KEY";
    private final String separator = "/";
    private final String logTag = "CRYPTO";

    public DeepLinkBuilder()
    {

    }

    public DeepLinkBuilder(String debugPrefix) {
        prefix = debugPrefix;
    }

    public String build(String baseUrl, String encString)
    {
        this.baseUrl = baseUrl;
        String URLencrypted = "";
        PasswordCipher.setKey(secretKey);
        // With an empty prefix, as ValidateDialog passes, the payload goes in unchanged; otherwise
        // it becomes "prefix/payload".
        String uri = (prefix.isEmpty() ? encString : prefix + separator + encString).trim();
        String encrypted = PasswordCipher.encrypt(uri);
        try {
            URLencrypted = URLEncoder.encode(encrypted.trim(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(logTag, "URLEncode failed on charset: " + e.getMessage());
        }
        // If encoding failed, URLencrypted is still empty and the result is just the base URL.
        String resultUri = this.baseUrl + URLencrypted.trim();

        return resultUri;
    }

    public String[] parse(String start, String fromUrl) {
        // replace removes every occurrence of start in the URL, not only a leading one.
        String toDecrypt = fromUrl.replace(start, "");
        try {
            toDecrypt = URLDecoder.decode(toDecrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(logTag, "URLDecode failed on charset: " + e.getMessage());
            return null;
        }

        // URL decoding turns '+' of the Base64 text into spaces
        toDecrypt = toDecrypt.replace(" ", "+");

        PasswordCipher.setKey(secretKey);

        String data = PasswordCipher.decrypt(toDecrypt.trim());
        // The split gives "a/b/c" as ["a", "b", "c"], with any prefix as the first element; null
        // comes back when decoding or decrypting fails.
        if (data != null)
            return data.split(separator);
        else
            return null;
    }
}
