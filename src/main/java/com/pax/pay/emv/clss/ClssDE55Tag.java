/*
 * Builds lists of contactless EMV tag descriptors, each holding a tag number, an option byte and a
 * length. Two static factories return a new list with new entries on each call, so changing
 * entries through the setters never alters a later list. One factory builds the DE55 list with an
 * option per tag; the other builds a print list from a fixed tag array.
 */
package com.pax.pay.emv.clss;

import java.util.ArrayList;
import java.util.List;

class ClssDE55Tag {

    /**
     * Default option of the one-argument constructor, so every print-list entry carries it.
     */
    public static final byte DE55_MUST_SET = 0x10;

    public static final byte DE55_OPT_SET = 0x20;

    public static final byte DE55_COND_SET = 0x30;


    /**
     * Holds the same twenty tags as genClssDE55Tags, but here 0x5F2A comes before 0x5F34, the
     * reverse of the DE55 order.
     */
    static final int[] CLS_PRING_TAG = {0x82,0x84,0x95,0x9A,0x9C,0x5F2A,0x5F34,0x9F02,0x9F03,0x9F09,0x9F10,0x9F1A,0x9F26,0x9F27,0x9F33,0x9F34,0x9F35,0x9F36,0x9F37,0x9F53};

    private int emvTag;
    private byte option;
    /**
     * Zero in every entry either factory creates.
     */
    private int len;


    public ClssDE55Tag(int emvTag, byte option, int len) {
        this.emvTag = emvTag;
        this.option = option;
        this.len = len;
    }

    /**
     * Fixes option to DE55_MUST_SET and len to 0; tag 0x5F34 built here therefore gets a different
     * option than in the DE55 list.
     */
    public  ClssDE55Tag(int emvTag){
        this.emvTag = emvTag;
        this.option = DE55_MUST_SET;
        this.len = 0;
    }

    /**
     * Keeps the array's order, so the list's first entry is 0x82 and its last is 0x9F53.
     */
    public static List<ClssDE55Tag> genClssPrintTags(){
        List<ClssDE55Tag> clssDE55Tags = new ArrayList<>();
        for (int emvTag : CLS_PRING_TAG) {
            clssDE55Tags.add(new ClssDE55Tag(emvTag));
        }
        return clssDE55Tags;
    }

    public int getEmvTag() {
        return emvTag;
    }

    public void setEmvTag(int emvTag) {
        this.emvTag = emvTag;
    }

    public byte getOption() {
        return option;
    }

    public void setOption(byte option) {
        this.option = option;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }


    public static List<ClssDE55Tag> genClssDE55Tags() {
        // Every entry shares this zero length.
        final int tagLen = 0;
        List<ClssDE55Tag> clssDE55Tags = new ArrayList<>();
        clssDE55Tags.add(new ClssDE55Tag(0x82, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x84, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x95, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9A, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9C, DE55_MUST_SET, tagLen));
        // 0x5F34 is the only tag in this list given DE55_OPT_SET; all nineteen others are
        // DE55_MUST_SET.
        clssDE55Tags.add(new ClssDE55Tag(0x5F34, DE55_OPT_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x5F2A, DE55_MUST_SET, tagLen));

        clssDE55Tags.add(new ClssDE55Tag(0x9F02, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F03, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F09, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F10, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F1A, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F26, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F27, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F33, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F34, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F35, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F36, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F37, DE55_MUST_SET, tagLen));
        clssDE55Tags.add(new ClssDE55Tag(0x9F53, DE55_MUST_SET, tagLen));
        return clssDE55Tags;
    }


}
