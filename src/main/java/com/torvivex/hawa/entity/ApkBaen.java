package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** The latest app release: its version code and release notes. */
@Getter
@Setter
public class ApkBaen {
    private int versionCode;
    private String content;
}
