/*
 * Stand-in for the host's destroyable string: holds sensitive text (most often a cipher string made
 * by SecurityManagerUtil) as characters that close() wipes.
 */
package com.solbevo.vdi.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class DestroyableString implements AutoCloseable {

    private char[] chars;

    private DestroyableString(char[] chars) {
        this.chars = chars;
    }

    public static DestroyableString empty() {
        return new DestroyableString(new char[0]);
    }

    public static DestroyableString from(String text) {
        return new DestroyableString(text == null ? new char[0] : text.toCharArray());
    }

    public static DestroyableString from(DestroyableString other) {
        return new DestroyableString(other == null ? new char[0] : other.chars.clone());
    }


    /** UTF-8 bytes; clear wipes the given bytes afterwards. */
    public static DestroyableString from(byte[] utf8, boolean clear) {
        CharBuffer buffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(utf8));
        char[] chars = Arrays.copyOf(buffer.array(), buffer.limit());
        Arrays.fill(buffer.array(), '\0');
        if (clear) {
            Arrays.fill(utf8, (byte) 0);
        }
        return new DestroyableString(chars);
    }

    public static DestroyableString fromCipherString(String cipherString, boolean checked) {
        return from(cipherString);
    }

    public String getCipherString() {
        return new String(chars);
    }

    public char[] toCharArray() {
        return chars.clone();
    }

    public char[] getChars() throws SecurityManagerException {
        return chars.clone();
    }

    public boolean isEmpty() {
        return chars.length == 0;
    }

    public byte[] getBytes() {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    @Override
    public void close() {
        Arrays.fill(chars, '\0');
        chars = new char[0];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DestroyableString d && Arrays.equals(chars, d.chars);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(chars);
    }
}
