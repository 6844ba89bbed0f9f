// Stand-in for Minecraft's DataComponentType: the key of one piece of data on an item stack.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.nio.ByteBuffer;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private final Codec<T> codec;
    private final StreamCodec<? super ByteBuffer, T> streamCodec;

    private DataComponentType(Codec<T> codec, StreamCodec<? super ByteBuffer, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Null for a component that is not saved with the world. */
    public Codec<T> codec() {
        return codec;
    }

    /** Null for a component that is not sent to the client. */
    public StreamCodec<? super ByteBuffer, T> streamCodec() {
        return streamCodec;
    }

    public static class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super ByteBuffer, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super ByteBuffer, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>(codec, streamCodec);
        }
    }
}
