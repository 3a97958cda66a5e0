/*
 * Serializes a pay-incident content object to JSON, encrypts it with AES in CBC mode and stores
 * the hex ciphertext in the "content.data" field. encryptContent wraps the input in
 * ContentEncripted so the JSON nests it under "content", pads the text with spaces to a
 * 16-character multiple, encrypts it and replaces the content field.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;
import com.google.gson.Gson;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.annotations.SerializedName;

public class PaymentDeductibleEncryptRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    /**
     * Appends 1 to 16 spaces so the length becomes a multiple of 16, and a length already on a
     * boundary gets a full extra block: 20 characters get 12 spaces to reach 32, and 32 get 16 to
     * reach 48.
     */
    private static String padToBlock(String data) {
        int pad = 16 - (data.length() % 16);
        for (int i = 0; i < pad; i++) {
            data += " ";
        }
        return data;
    }

    /**
     * Writes each byte as two lowercase hex digits, so the output is twice the input length; a
     * byte of -1 prints as "ff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder(bytes.length * 13);
        for (int i = 0; i < bytes.length; i++) {
            if (i != 0) buffer.append("");
            buffer.append(String.format("%02x", bytes[i]));
        }
        return buffer.toString();
    }

    public void encryptContent(PayIncidentRequest.PayIncidentContentRequest contentRequest) {
        try {
            final ContentEncripted contentEncripted = new ContentEncripted();
            contentEncripted.setContent(contentRequest);
            final String json = new Gson().toJson(contentEncripted);
            // encriptacion post
            IvParameterSpec iv = new IvParameterSpec("A1353DB4C979042D".getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // For ASCII JSON the padded input is already block-aligned, so PKCS5Padding appends
            // one more 16-byte block; 32 padded bytes encrypt to 48.
            byte[] encrypted = cipher.doFinal(padToBlock(json).getBytes());
            content = new Content();
            content.setData(toHex(encrypted));
        } catch (Throwable e) {
            throw lombok.Lombok.sneakyThrow(e);
        }
    }

    static class Content {
        @SerializedName("data")
        protected String data = "";

        public void setData(String data) {
            this.data = data;
        }
    }

    static class ContentEncripted {
        protected PayIncidentRequest.PayIncidentContentRequest content;

        public void setContent(PayIncidentRequest.PayIncidentContentRequest content) {
            this.content = content;
        }
    }
}
