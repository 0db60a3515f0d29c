/*
 * Parses the reply to the offer-id request. parseBody reads the data object, takes offerid, and
 * passes the same object to parseMidasKey. parseMidasKey hex-decodes midasKey and decrypts it with
 * decryptAes, using the bytes of midasToken as the AES key. Each failure is logged and turned into
 * an empty string or a field left unset, rather than an exception for the caller.
 */
package com.tencent.ysdk.module.sandbox.protocol;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdResponse extends BaseResponse {

    public String offerId;
    public String payKey;
    public MidasOfferIdResponse() {
    }

    // The midas key arrives as hex and is AES-encrypted with the midas token
    public static String parseMidasKey(JSONObject jsonObject) {
        Logger.info("sandbox_pay", "getMidasKeyFromJson: " + jsonObject.names());
        if (jsonObject == null) {
            return "";
        }
        try {
            String midasKeyHex = jsonObject.getString("midasKey");
            String midasToken = jsonObject.getString("midasToken");
            Logger.info("sandbox_pay", "getMidasKeyFromJson: midasToken length == " + midasToken.length()
                    + ",midasKeyHex length == " + midasKeyHex.length());
            byte[] midasKey = HexUtil.hexStr2Bytes(midasKeyHex);
            return decryptAes(midasKey, "" + midasToken);
        } catch (Exception e) {
            Logger.error("sandbox_pay", e);
        }
        return "";
    }

    /**
     * Uses ECB with no padding. The content length must be a multiple of 16 bytes, and the key's
     * bytes must number 16, 24 or 32, otherwise the cipher throws and an empty string is returned.
     * For example, a 16-character ASCII token gives an AES-128 key, and a 32-character hex
     * midasKey gives one 16-byte block. The block's bytes are all decoded as UTF-8, with no
     * padding removed.
     */
    public static String decryptAes(byte[] contentBytes, String key) {
        try {

            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            byte[] result = cipher.doFinal(contentBytes);
            String payKey = new String(result, "utf-8");
            return payKey;
        } catch (Exception e) {
            Logger.error("sandbox_pay", e);
        }
        return "";
    }


    @Override
    public void parseBody(JsonResponse response) {
        try {
            Logger.info("sandbox_pay", "parseJson");
            JSONObject jsonObject = response.getJSONObject("data");
            // If offerid is missing, getString throws before parseMidasKey runs, so both offerId
            // and payKey stay null.
            offerId = jsonObject.getString("offerid");
            payKey = parseMidasKey(jsonObject);
        } catch (JSONException e) {
            Logger.error("sandbox_pay", e);
        }
    }
}
