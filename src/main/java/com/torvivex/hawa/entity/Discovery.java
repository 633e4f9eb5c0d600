package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** A discovery link: title, HTML content, image and target address. */
@Getter
@Setter
public class Discovery {
    private int id;
    private String title;
    private String content;
    private String discoveryImg;
    private String discoveryLinkUrl;
    private String categoryName;
}
