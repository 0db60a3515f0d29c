package talmevio;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class Crypto {

    /**
     * RSA (PKCS#1 padding) with an X.509-encoded public key. The data is cut into blocks of the key
     * size less 11 bytes, each block encrypted on its own; the joined blocks are returned in Base64.
     */
    public static String encrypt(byte[] data, byte[] publicKey) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // A 2048-bit key gives 256 - 11 = 245 bytes per block. 500 bytes of data make three blocks
        // and 768 bytes of ciphertext.
        int blockSize = key.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty data encrypts no block and returns "".
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
