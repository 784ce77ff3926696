/*
 * Parses a feature extraction reply from a caller-supplied stream: an error code, a quality float,
 * a byte length, then the floats. The setters let callers fill the fields directly, and nothing
 * there ties featureSize to feature.length.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public class StructFaceFeatureExtractResult {
    private int errorCode = 0;
    private float faceQuality = 0;
    private int featureSize = 0;
    private float[] feature;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public float getFaceQuality() {
        return faceQuality;
    }

    public void setFaceQuality(float faceQuality) {
        this.faceQuality = faceQuality;
    }

    public int getFeatureSize() {
        return featureSize;
    }

    public void setFeatureSize(int featureSize) {
        this.featureSize = featureSize;
    }

    public float[] getFeature() {
        return feature;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }

    public void readObject(DataInput in) throws IOException {
        errorCode = in.readInt();
        faceQuality = in.readFloat();
        // Stored as a float count, the byte length divided by 4.
        featureSize = in.readInt()/4;
        if (featureSize < 0) {
            throw new IOException("invalid feature size " + featureSize);
        }
        // Starts with at most 1024 slots and doubles on demand up to featureSize, so a large
        // claimed size costs memory only as floats actually arrive. For 3000 floats the array goes
        // 1024, then 2048 at index 1024, then min(3000, 4096) = 3000 at index 2048. A stream that
        // runs out throws from readFloat.
        feature = new float[Math.min(featureSize, 1024)];
        for (int i = 0; i < featureSize; i++) {
            if (i == feature.length) {
                // Doubling in long keeps feature.length * 2 from overflowing int before the cap is
                // applied.
                feature = Arrays.copyOf(feature, (int) Math.min((long) featureSize, feature.length * 2L));
            }
            feature[i] = in.readFloat();
        }
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        return "StructFaceFeatureExtractResult{" +
                "errorCode=" + errorCode +
                ", faceQuality=" + faceQuality +
                ", featureSize=" + featureSize +
                ", feature=" + Arrays.toString(feature) +
                '}';
    }
}
