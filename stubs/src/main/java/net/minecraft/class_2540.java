// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer; writes append, reads consume.
package net.minecraft;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Buffers bytes with lengths written as fixed 4-byte big-endian ints, where Minecraft's
 * PacketByteBuf writes VarInts, so these bytes do not match the game's.
 */
public class class_2540 {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void write(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
    }

    private byte[] read(int length) {
        if (length < 0 || length > writerIndex - readerIndex) {
            throw new IndexOutOfBoundsException("Need " + length + " bytes, " + (writerIndex - readerIndex) + " left");
        }
        readerIndex += length;
        return Arrays.copyOfRange(data, readerIndex - length, readerIndex);
    }

    /** Throws when the string has more than maxLength characters. */
    public class_2540 method_10788(String value, int maxLength) {
        // Throws IllegalArgumentException, where Minecraft throws Netty's EncoderException.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (" + value.length() + " > " + maxLength + ")");
        return method_10813(value.getBytes(UTF_8));
    }

    /** Throws when the string read has more than maxLength characters. */
    public String method_10800(int maxLength) {
        // Failed length checks here and in method_10803 throw IllegalStateException, where
        // Minecraft throws Netty's DecoderException.
        String value = new String(method_10803((int) Math.min(Integer.MAX_VALUE, maxLength * 3L)), UTF_8);
        if (value.length() > maxLength) throw new IllegalStateException("String too long (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public class_2540 method_10813(byte[] bytes) {
        write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        write(bytes);
        return this;
    }

    /** Throws when the array read is longer than maxLength. */
    public byte[] method_10803(int maxLength) {
        int length = ByteBuffer.wrap(read(4)).getInt();
        if (length > maxLength) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        return read(length);
    }

    /** Writes value through codec as NBT. */
    public <T> class_2540 method_29172(DynamicOps<class_2520> ops, Codec<T> codec, T value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeNbt(new DataOutputStream(bytes), codec.encodeStart(ops, value).getOrThrow());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The NBT goes in as a length-prefixed byte array laid out by this stub (int counts, a
        // type tag before each list item, int-prefixed UTF-8 strings, no end tag), not in the NBT
        // format Minecraft writes.
        return method_10813(bytes.toByteArray());
    }

    /** Reads NBT written by method_29172 and parses it through codec. */
    public <T> T method_52954(DynamicOps<class_2520> ops, Codec<T> codec) {
        try {
            return codec.parse(ops, readNbt(new DataInputStream(new ByteArrayInputStream(method_10803(Integer.MAX_VALUE))))).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeNbt(DataOutputStream out, class_2520 element) throws IOException {
        switch (element) {
            case class_2481 b -> { out.writeByte(1); out.writeByte(b.value()); }
            case class_2497 i -> { out.writeByte(3); out.writeInt(i.value()); }
            case class_2503 l -> { out.writeByte(4); out.writeLong(l.value()); }
            case class_2489 d -> { out.writeByte(6); out.writeDouble(d.value()); }
            case class_2519 s -> { out.writeByte(8); writeUtf(out, s.value()); }
            case class_2499 list -> {
                out.writeByte(9);
                out.writeInt(list.size());
                for (class_2520 item : list) writeNbt(out, item);
            }
            case class_2487 compound -> {
                out.writeByte(10);
                out.writeInt(compound.entries.size());
                for (var entry : compound.entries.entrySet()) {
                    writeUtf(out, entry.getKey());
                    writeNbt(out, entry.getValue());
                }
            }
            default -> throw new IllegalArgumentException("Unknown NBT element " + element);
        }
    }

    private static class_2520 readNbt(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 1: return new class_2481(in.readByte());
            case 3: return new class_2497(in.readInt());
            case 4: return new class_2503(in.readLong());
            case 6: return new class_2489(in.readDouble());
            case 8: return new class_2519(readUtf(in));
            case 9:
                class_2499 list = new class_2499();
                for (int n = in.readInt(); n > 0; n--) list.add(readNbt(in));
                return list;
            case 10:
                class_2487 compound = new class_2487();
                for (int n = in.readInt(); n > 0; n--) compound.method_10566(readUtf(in), readNbt(in));
                return compound;
            default: throw new IOException("Unknown NBT type");
        }
    }

    private static void writeUtf(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readUtf(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, UTF_8);
    }
}
