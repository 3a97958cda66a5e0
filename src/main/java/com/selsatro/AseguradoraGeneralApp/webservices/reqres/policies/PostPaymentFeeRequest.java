/*
 * Builds the body for a fee payment. The card payment is wrapped as {"content": payment} and
 * turned to JSON with Gson, then padded with spaces and encrypted with AES in CBC mode under a
 * fixed key and IV. The result is sent as {"content":{"data": hex}}. All the work happens in the
 * constructor, so an instance is ready to serialize as soon as it exists.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.CreditCardPaymentBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.annotations.SerializedName;

public class PostPaymentFeeRequest extends ARequest {

    // propiedades requeridas para JSON
    @SerializedName("content")
    protected Content content;

    public PostPaymentFeeRequest(CreditCardPaymentBean payment)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The wrapper gives the plaintext the shape {"content": {...payment fields...}} before it
        // is encrypted.
        ContentEncripted json = new ContentEncripted();
        json.setContent(payment);
        String jsonStr = new Gson().toJson(json);

        IvParameterSpec iv = new IvParameterSpec("A1353DB4C979042D".getBytes("UTF-8"));
        SecretKeySpec skeySpec = new SecretKeySpec("REPLACE_WITH_32_BYTE_AES_KEY_000".getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // PKCS5Padding pads again after the spaces, so the output is a whole number of 16-byte
        // blocks: a 20-character ASCII JSON becomes 32 characters, then 48 encrypted bytes, then
        // 96 hex characters. getBytes() here uses the platform default charset.
        byte[] encrypted = cipher.doFinal(padToBlockSize(jsonStr).getBytes());

        content = new Content();
        content.setData(toHex(encrypted));
    }

    /**
     * Appends 1 to 16 spaces so the character count reaches the next multiple of 16, e.g. 20 gets
     * 12 spaces and 32 gets a full 16. It counts chars, not encoded bytes.
     */
    private static String padToBlockSize(String source) {
        int paddingSize = 16 - ((source.length()) % 16);
        for(int i = 0; i < paddingSize; i++) {
            source += " "; }
        return source;
    }

    /**
     * Writes each byte as two lowercase hex digits with no separator; negative bytes print as
     * their unsigned value, so {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder(bytes.length * 13);
        for (int i = 0; i < bytes.length; i++) {
            if (i != 0) {
                buff.append("");
            }
            buff.append(String.format("%02x", bytes[i]));
        }
        return buff.toString();
    }

    static class ContentEncripted {

        public void setContent(CreditCardPaymentBean content) {
            this.content = content;
        }

        // propiedades requeridas para JSON
        @SerializedName("content")
        protected CreditCardPaymentBean content;
    }

    static class Content {
        public void setData(String data) {
            this.data = data;
        }

        // propiedades requeridas para JSON
        @SerializedName("data")
        protected String data = "";
    }
}
