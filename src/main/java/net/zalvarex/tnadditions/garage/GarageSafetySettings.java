/*
 * Holds a door's entity safety flag and retry timing, with a codec whose missing fields default to
 * the same values as defaults().
 */
package net.zalvarex.tnadditions.garage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record GarageSafetySettings(
        boolean entitySafety,
        int retryTicks,
        int maximumRetries
) {
    public static final Codec<GarageSafetySettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("entity_safety", true).forGetter(GarageSafetySettings::entitySafety),
            Codec.INT.optionalFieldOf("retry_ticks", 40).forGetter(GarageSafetySettings::retryTicks),
            Codec.INT.optionalFieldOf("maximum_retries", 30).forGetter(GarageSafetySettings::maximumRetries)
    ).apply(instance, GarageSafetySettings::new));

    /**
     * Clamps also run for decoded data, since the codec builds through this constructor:
     * retryTicks 5 becomes 10, and maximumRetries 500 becomes 300.
     */
    public GarageSafetySettings {
        retryTicks = Math.max(10, Math.min(1200, retryTicks));
        maximumRetries = Math.max(1, Math.min(300, maximumRetries));
    }

    public static GarageSafetySettings defaults() {
        return new GarageSafetySettings(true, 40, 30);
    }
}
