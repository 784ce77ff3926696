/*
 * Carries a command response holding a count and a list of CardInfo entries, each stored and
 * returned as given; nothing keeps Count equal to the list's size.
 */
package com.mimetor.struct;

import com.core.struct.StructCmdRes;
import com.dorrifen.bean.CardInfo;

import java.util.List;

public class StructCardInfoRes extends StructCmdRes {
    int Count;
    List<CardInfo> L;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<CardInfo> getL() {
        return L;
    }

    public void setL(List<CardInfo> cardInfos) {
        L = cardInfos;
    }
}
