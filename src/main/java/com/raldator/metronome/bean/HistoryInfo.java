/*
 * Persistable beat entry with a text value and a tone. The metronome service plays the accented
 * sound for tone 2, the normal sound for tone 1, and nothing for any other tone.
 */
package com.raldator.metronome.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class HistoryInfo extends LitePalSupport implements Serializable {
    public String num;
    public int tone;

    public String getNum() {
        return num;
    }

    public int getTone() {
        return tone;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }
}
