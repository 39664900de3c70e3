// Stand-in for the host's voice SDK: the parameters of a listening session.
package com.lorvonix.lib.voice.api;

import java.io.File;

public class VoiceParaBuilder {

    public enum SampleRate {
        RATE_8K, RATE_16K
    }

    SampleRate sampleRate = SampleRate.RATE_16K;
    File tempVoicePath;
    int withPunctuation = 1;

    public VoiceParaBuilder setSampleRate(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public VoiceParaBuilder setTemVoicePath(File tempVoicePath) {
        this.tempVoicePath = tempVoicePath;
        return this;
    }

    public VoiceParaBuilder setWithPunctuation(int withPunctuation) {
        this.withPunctuation = withPunctuation;
        return this;
    }
}
