/*
 * Static helper that encrypts bytes with triple DES in CBC mode without padding, using an
 * eight-byte IV of zeros and widening 16-byte keys to 24 bytes first.
 */
package ru.torteza.smartcard.az;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
    private EncryptionHelper() {
        throw new IllegalAccessError("Utility class");
    }

    public static byte[] encryptText(byte[] text, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] myIV = new byte[8];

        // With NoPadding the text length must be a multiple of eight bytes, otherwise doFinal
        // throws IllegalBlockSizeException.
        Cipher c3des = Cipher.getInstance("DESede/CBC/NoPadding");

        SecretKeySpec myKey = new SecretKeySpec(buildKey(key), "DESede");
        IvParameterSpec ivspec = new IvParameterSpec(myIV);
        try {
            c3des.init(Cipher.ENCRYPT_MODE, myKey, ivspec);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return c3des.doFinal(text);
    }

    private static byte[] buildKey(byte[] key) {
        // A 16-byte key becomes bytes 0-15 followed by bytes 0-7 again, giving 24 bytes; any other
        // length is passed on unchanged.
        if (key.length == 16) {
            byte[] fullKey = new byte[24];
            System.arraycopy(key, 0, fullKey, 0, 16);
            System.arraycopy(key, 0, fullKey, 16, 8);
            key = fullKey;
        }
        return key;
    }
}
