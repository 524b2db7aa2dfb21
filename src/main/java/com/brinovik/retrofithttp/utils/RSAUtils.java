package com.brinovik.retrofithttp.utils;

import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA helpers. encrypt and decrypt use OAEP with SHA-1 on a single Base64 block.
 * decryptByPrivateKey uses PKCS#1 padding over fixed-size chunks with a PKCS#8 private key.
 */
public class RSAUtils {

    /**
     * Chunk size in bytes that decryptByPrivateKey cuts the decoded ciphertext into.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    private static final int CRYPTO_BITS = 2048;
    private static final String CRYPTO_METHOD = "RSA";

    /**
     * 获取一个RSA算法的密钥对
     * @return Map 其中privateKey: 私匙, publicKey: 公钥
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static Map<String, String> generateKeyPair()
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // 为RSA算法创建一个KeyPairGenerator对象
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(CRYPTO_METHOD);
        // 初始化这个KeyPairGenerator对象
        keyPairGen.initialize(CRYPTO_BITS);
        // 生成密匙对
        KeyPair keyPair = keyPairGen.genKeyPair();
        // 得到公钥和私匙
        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();
        // 将密匙对进行Base64转码
        Map<String, String> keyMap = new HashMap<>();
        // Base64.DEFAULT wraps lines, so both strings contain newlines. Base64.decode with DEFAULT
        // accepts them back.
        keyMap.put("privateKey", Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT));
        keyMap.put("publicKey", Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT));
        return keyMap;
    }

    /**
     * 对数据进行加密
     * @param source 原始数据
     * @param publicKey 公钥
     * @return String
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     */
    public static String encrypt(String source, String publicKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeySpecException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, stringToPublicKey(publicKey)); // 设置密匙
        // The output is wrapped Base64. Reading it requires the same OAEP/SHA-1 transformation, as
        // used in decrypt.
        return Base64.encodeToString(cipher.doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    /**
     * 方法: decrypt<br>
     * 描述: 对数据进行解密<br>
     * @param crypt 待解密数据
     * @param privateKey 私钥字符串（Base64 编码的 PKCS#8）
     * @return String
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     */
    public static String decrypt(String crypt, String privateKey)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            InvalidKeySpecException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(CRYPTO_METHOD)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        byte[] bytes = cipher.doFinal(Base64.decode(crypt, Base64.DEFAULT));
        return new String(bytes);
    }
    /**
     * 方法: decryptByPrivateKey<br>
     * 描述: 用私钥对字符串进行分段解密<br>
     * @param data
     * @param privateKeyStr Base64 编码的 PKCS#8 私钥
     * @return
     * @throws Exception
     */
    public static String decryptByPrivateKey(String data, String privateKeyStr)
            throws Exception {
        byte[] srcBytes = Base64Utils.decode(data);
        // base64编码的私钥
        PrivateKey privateKey = stringToPrivateKey(privateKeyStr);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        int inputLen = srcBytes.length;
        int offLen = 0;// 偏移量
        int i = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Each chunk is decrypted as an independent block. For example, 300 input bytes are read
        // at offsets 0, 128 and 256 with lengths 128, 128 and 44. A zero-length decoded array
        // skips the loop and yields an empty string.
        while (inputLen - offLen > 0) {
            byte[] cache;
            if (inputLen - offLen > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(srcBytes, offLen, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(srcBytes, offLen, inputLen - offLen);
            }
            bout.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count rather than incremented; both give the
            // same value because every chunk but the last is exactly MAX_DECRYPT_BLOCK long.
            offLen = MAX_DECRYPT_BLOCK * i;
        }
        byte[] decryptedData = bout.toByteArray();
        bout.close();
        // The joined plain text is decoded with the platform default charset.
        return new String(decryptedData);
    }

    /**
     * 将String转换为公钥
     * @param publicKeyStr 公钥字符串
     * @return
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     */
    private static PublicKey stringToPublicKey(String publicKeyStr) throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] decoded = Base64.decode(publicKeyStr, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance(CRYPTO_METHOD);
        return  keyFactory.generatePublic(keySpec);
    }

    /**
     * 将字符串转换为私钥
     * @param privateKey 私钥字符串
     * @return
     * @throws Exception
     */
    private static PrivateKey stringToPrivateKey(String privateKey) throws Exception {
        byte[] keyBytes = Base64Utils.decode(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory;
        // From API 28 onward the default provider is used. Earlier levels ask for the BC provider
        // by name, which must be present or getInstance throws NoSuchProviderException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyFactory = KeyFactory.getInstance(CRYPTO_METHOD);
        } else {
            keyFactory = KeyFactory.getInstance(CRYPTO_METHOD, "BC");
        }
        return keyFactory.generatePrivate(keySpec);
    }

}
