/*
 * Carries an ApkBaen with a count, both fixed at construction because there are no setters;
 * defaultCode is a shared, mutable static starting at 1.
 */
package com.torvivex.hawa.event;

import com.torvivex.hawa.entity.ApkBaen;

public class ApkHolder {
    private ApkBaen apkBaen;
    private int count;
    public static int defaultCode=1;


    public ApkHolder(ApkBaen apkBaen, int count) {
        this.apkBaen = apkBaen;
        this.count = count;
    }

    public ApkBaen getApkBaen() {
        return apkBaen;
    }

    public int getCount() {
        return count;
    }

}
