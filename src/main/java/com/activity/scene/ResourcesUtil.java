/*
 * Turns a typed-array resource into plain resource IDs. Each entry is read with getResourceId, and
 * an entry that is not a resource reference becomes 0. The TypedArray is recycled before
 * returning, so it is not held past the call.
 */
package com.activity.scene;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 资源工具: 把 arrays.xml 中的资源数组 (如图标列表) 读成资源 id 数组
 */
public class ResourcesUtil {

    public static int[] getArrayResources(Context context, int s32ArrayId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(s32ArrayId);
        int[] arrayId = new int[typedArray.length()];
        for (int i = 0; i < arrayId.length; i++) {
            arrayId[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return arrayId;
    }
}
