/*
 * Decodes a face feature vector from a byte array through ReverseDataInput. The layout is magic,
 * id and a byte length, followed by that many bytes of floats.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructFaceFeature {
    private int magic = 0;
    private int id = 0;
    private float[] feature;
    private int featureSize = 0;

    public void readObject(byte[] buffer){
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInput in =  new ReverseDataInput(new DataInputStream(bi));
        try {
            magic = in.readInt();
            id = in.readInt();
            // The wire field counts bytes, so it is divided by 4 to get floats; for example, 512
            // bytes gives 128.
            featureSize = in.readInt()/4;
            // Bounds the count by the bytes after the 12-byte header, so a 524-byte buffer allows
            // at most 128 floats. On failure feature keeps its earlier value, which is null on a
            // fresh instance.
            if (featureSize < 0 || featureSize > (buffer.length - 12) / 4) {
                throw new IOException("feature size " + featureSize + " exceeds buffer length " + buffer.length);
            }
            feature = new float[featureSize];
            for (int i = 0; i < featureSize; i++){
                feature[i] = in.readFloat();
            }
        } catch (IOException e){
            e.printStackTrace();
        }
        LogUtil.e("Recv : " + toString());
    }

    public int getMagic() {
        return magic;
    }

    public int getId() {
        return id;
    }

    public float[] getFeature() {
        return feature;
    }
}
