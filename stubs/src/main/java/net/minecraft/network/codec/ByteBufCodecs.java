// Stand-in for Minecraft's ByteBufCodecs, over a java.nio buffer in place of Netty's.
package net.minecraft.network.codec;

import java.nio.ByteBuffer;

public interface ByteBufCodecs {
    StreamCodec<ByteBuffer, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public void encode(ByteBuffer buffer, Boolean value) {
            buffer.put((byte) (value ? 1 : 0));
        }

        @Override
        public Boolean decode(ByteBuffer buffer) {
            // Reading past the end throws BufferUnderflowException here, whereas Netty's buffer
            // throws IndexOutOfBoundsException.
            return buffer.get() != 0;
        }
    };
    StreamCodec<ByteBuffer, Integer> INT = new StreamCodec<>() {
        @Override
        public void encode(ByteBuffer buffer, Integer value) {
            buffer.putInt(value);
        }

        @Override
        public Integer decode(ByteBuffer buffer) {
            return buffer.getInt();
        }
    };
}
